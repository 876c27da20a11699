package com.zenrebex.menzhionlineschool.Bean

/**
 * The newest app version the server offers; ifForce "1" means the update cannot be refused.
 */
class VersionBean {
    var version: String = ""
    var ifForce: String? = null
    var updateInfo: String? = null
    var updateLink: String? = null
}
