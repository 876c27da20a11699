// Placeholder until the study tab's issue brings Study_fragment into the build.
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import androidx.fragment.app.Fragment

class Study_fragment : Fragment()
