// Placeholder until the live-room issue brings GetTeacherBean into the build.
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

class GetTeacherBean {
    var code = 0
    var `object`: Teacher? = null

    class Teacher {
        var nickname = ""
    }
}
