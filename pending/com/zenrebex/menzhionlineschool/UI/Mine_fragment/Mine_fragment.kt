// Placeholder until the mine tab's issue brings Mine_fragment into the build.
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import androidx.fragment.app.Fragment

class Mine_fragment : Fragment()
