package com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean

/** A recently watched video: its cover, how far it was watched (videoprogress of videoMax) and its name. */
class MineVideoBean {
    var videoCover: String = ""
    var videoMax: Int = 0
    var videoprogress: Int = 0
    var videoDesc: String = ""
}
