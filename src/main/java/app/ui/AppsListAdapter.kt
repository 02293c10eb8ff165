/*
 * Lists app names from R.array.app_names, each as a TextView under the round launcher icon. A tap
 * passes the package at the same position of R.array.app_packages to the listener, and the alias
 * lets the same adapter fill a grid.
 */
package app.ui

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixritro.photoeditor.magazinephotoframe.MainActivity
import com.ixritro.photoeditor.magazinephotoframe.R

/** The maker's other apps; a tap hands the app's package to the listener. */
class AppsListAdapter(private val activity: Activity, private val listener: MainActivity.AppSelectListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val names = activity.resources.getStringArray(R.array.app_names)
    private val packages = activity.resources.getStringArray(R.array.app_packages)

    /**
     * The count follows names, so packages needs at least as many entries, paired by index.
     */
    override fun getItemCount() = names.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(activity)
        view.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_launcher_round, 0, 0)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = names[position]
        holder.itemView.setOnClickListener { listener.onAppSelected(packages[position]) }
    }
}

typealias AppsGridAdapter = AppsListAdapter
