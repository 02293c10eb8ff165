/*
 * index picks both the action and the type target must have: 0 needs the AlertDialog to dismiss,
 * and any other index needs a MainActivity whose own store page opens.
 */
package com.ixritro.photoeditor.magazinephotoframe

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.ui.MainAppSelectListener

/** The exit dialog's No (0) and Rate it (1). */
class DialogButtonListener(private val index: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (index == 0)
            (target as AlertDialog).dismiss()
        else
            MainAppSelectListener(target as MainActivity).onAppSelected(target.packageName)
    }
}
