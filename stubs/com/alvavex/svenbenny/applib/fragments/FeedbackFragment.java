// Stand-in for the maker's app framework (applib): the feedback screen, Appboy's.
package com.alvavex.svenbenny.applib.fragments;

import com.appboy.ui.AppboyFeedbackFragment;

public class FeedbackFragment extends AppboyFeedbackFragment {
}
