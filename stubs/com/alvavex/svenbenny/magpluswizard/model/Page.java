// Stand-in for the maker's wizard library: a wizard page, with a key, a title and its data. A
// page supplies its own view and may start work when it is selected; it is completed once its
// data holds "done".
package com.alvavex.svenbenny.magpluswizard.model;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alvavex.svenbenny.magpluswizard.ui.PageFragment;

public class Page {
    protected final AbstractWizardModel model;
    protected final ModelCallbacks callbacks;
    private final String title;
    private final String key;
    private final Bundle data = new Bundle();
    private boolean required;

    protected Page(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        this.model = model;
        this.callbacks = callbacks;
        this.title = title;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getData() {
        return data;
    }

    public boolean isCompleted() {
        return data.getBoolean("done");
    }

    public boolean isRequired() {
        return required;
    }

    public Page setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public void notifyDataChanged() {
        callbacks.onPageDataChanged(this);
    }

    public Fragment createFragment() {
        return PageFragment.create(key);
    }

    /** The page's own content under the wizard's title and description; none by default. */
    public View createView(Context context) {
        return new View(context);
    }

    /** The page is shown. */
    public void onSelected(Context context) {
    }
}
