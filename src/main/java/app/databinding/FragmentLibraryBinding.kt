package app.databinding

import android.view.View
import android.widget.Button
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.ViewPager
import com.belsavia.lagu.mp3.gratis.R
import com.google.android.material.tabs.TabLayout

/**
 * The binding of fragment_library (written by hand; data binding would generate it): the tabs, the pager
 * and the permission prompt's button, and the variable permissionRequired (the prompt instead of
 * the tabs and pager).
 */
class FragmentLibraryBinding(root: View) : ViewDataBinding(root) {

    val tabLayout: TabLayout = root.findViewById(R.id.tabLayout)
    val viewPager: ViewPager = root.findViewById(R.id.viewPager)
    val myButtonRequestPermission: Button = root.findViewById(R.id.myButtonRequestPermission)
    private val permissionLayout: View = root.findViewById(R.id.myLayoutPermission)

    var permissionRequired: Boolean = false
        set(value) {
            field = value
            permissionLayout.visibility = if (value) View.VISIBLE else View.GONE
            tabLayout.visibility = if (value) View.GONE else View.VISIBLE
            viewPager.visibility = if (value) View.GONE else View.VISIBLE
        }
}
