// Stand-in for the maker's wizard library: the wizard's pages, built once, and the listeners
// told when a page's data changes.
package com.alvavex.svenbenny.magpluswizard.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWizardModel implements ModelCallbacks {
    protected final Context context;
    public Page currentPage;
    private final List<ModelCallbacks> listeners = new ArrayList<ModelCallbacks>();
    private PageList pages;

    public AbstractWizardModel(Context context) {
        this.context = context;
    }

    protected abstract PageList createPages();

    public List<Page> getCurrentPageSequence() {
        if (pages == null) {
            pages = createPages();
        }
        return pages;
    }

    public Page findByKey(String key) {
        for (Page page : getCurrentPageSequence()) {
            if (page.getKey().equals(key)) {
                return page;
            }
        }
        return null;
    }

    public void registerListener(ModelCallbacks listener) {
        listeners.add(listener);
    }

    @Override
    public void onPageDataChanged(Page page) {
        for (ModelCallbacks listener : listeners) {
            listener.onPageDataChanged(page);
        }
    }

    @Override
    public void onPageTreeChanged() {
        for (ModelCallbacks listener : listeners) {
            listener.onPageTreeChanged();
        }
    }
}
