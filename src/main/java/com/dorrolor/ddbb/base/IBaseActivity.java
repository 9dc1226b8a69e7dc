/*
 * Callbacks that BaseActivity.onCreate calls in order: layout id first, then view setup, then
 * business logic.
 */
package com.dorrolor.ddbb.base;

import android.content.Context;
import android.view.View;

public interface IBaseActivity {

    public int bindLayout();

    public void initView(final View view);

    public void doBusiness(final Context context);

}
