// Placeholder until the discover issue brings Child_Bean into the build.
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean

class Child_Bean {
    var id = ""
}
