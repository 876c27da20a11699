// Placeholder until the home tab's issue brings HomeFragment into the build.
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import androidx.fragment.app.Fragment

class HomeFragment : Fragment()
