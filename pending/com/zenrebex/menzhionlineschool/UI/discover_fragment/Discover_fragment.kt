// Placeholder until the discover tab's issue brings Discover_fragment into the build.
package com.zenrebex.menzhionlineschool.UI.discover_fragment

import androidx.fragment.app.Fragment

class Discover_fragment : Fragment()
