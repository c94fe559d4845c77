/*
 * Binds BrandSearchActivity's views and click handlers from the inflated layout, and clears those
 * bindings again. inject looks up each view by resource id through the Finder, casts it to the
 * field's type and stores it on the target. Three of the views also get click listeners that
 * forward to the target's doSearch, doClearEditText and doCancelSearch. reset is the counterpart
 * of inject and nulls the nine stored fields.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.indexbar.widget.IndexBar;

public class BrandSearchActivity$$ViewInjector {
    /**
     * findRequiredView fails with the given description when the id is absent, so every id here
     * must exist in the layout passed as source. Each cast also requires the id to name a view of
     * the field's type.
     */
    public static void inject(ButterKnife.Finder finder, final BrandSearchActivity target, Object source) {
        target.index_bar = (IndexBar) finder.findRequiredView(source, R.id.index_bar, "field 'index_bar'");
        target.brand_list_view = (RecyclerView) finder.findRequiredView(source, R.id.brand_list_view, "field 'brand_list_view'");
        target.index_text = (TextView) finder.findRequiredView(source, R.id.index_text, "field 'index_text'");
        // Reused for the two views that are both stored and given a listener, so each listener is
        // attached to the same instance that was just assigned.
        View view;
        target.brand_search_input = (TextView) (view = finder.findRequiredView(source, R.id.brand_search_input, "field 'brand_search_input' and method 'doSearch'"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.doSearch();
            }
        });
        target.layout_search_view = (RelativeLayout) finder.findRequiredView(source, R.id.layout_search_view, "field 'layout_search_view'");
        target.brand_search_edit = (EditText) finder.findRequiredView(source, R.id.brand_search_edit, "field 'brand_search_edit'");
        target.brand_search_edit_cancel = (ImageButton) (view = finder.findRequiredView(source, R.id.brand_search_edit_cancel, "field 'brand_search_edit_cancel' and method 'doClearEditText'"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.doClearEditText();
            }
        });
        target.brand_search_no_res = (TextView) finder.findRequiredView(source, R.id.brand_search_no_res, "field 'brand_search_no_res'");
        target.brand_search_list = (ListView) finder.findRequiredView(source, R.id.brand_search_list, "field 'brand_search_list'");
        // The cancel button is only wired for clicks and is never stored, which is why reset has
        // nothing to clear for it.
        finder.<android.view.View>findRequiredView(source, R.id.brand_search_cancel, "method 'doCancelSearch'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.doCancelSearch();
            }
        });
    }

    /**
     * Only drops the field references; the listeners set in inject stay on the views.
     */
    public static void reset(BrandSearchActivity target) {
        target.index_bar = null;
        target.brand_list_view = null;
        target.index_text = null;
        target.brand_search_input = null;
        target.layout_search_view = null;
        target.brand_search_edit = null;
        target.brand_search_edit_cancel = null;
        target.brand_search_no_res = null;
        target.brand_search_list = null;
    }
}
