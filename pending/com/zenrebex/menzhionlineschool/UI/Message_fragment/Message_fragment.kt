// Placeholder until the messages tab's issue brings Message_fragment into the build.
package com.zenrebex.menzhionlineschool.UI.Message_fragment

import androidx.fragment.app.Fragment

class Message_fragment : Fragment()
