// Stand-in for the Appboy marketing SDK's feedback screen: a message field and a send button;
// sending hands the message to the Appboy stand-in and tells the listener.
package com.appboy.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.appboy.Appboy;

public class AppboyFeedbackFragment extends Fragment {
    public FeedbackFinishedListener feedbackFinishedListener;

    public interface FeedbackFinishedListener {
        void onFeedbackFinished();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText message = new EditText(getActivity());
        message.setHint("Your feedback");
        Button send = new Button(getActivity());
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed text as it is, even when empty, with no reply-to email or bug
                // flag, both of which the Appboy fragment's own form also asks for.
                Appboy.getInstance(getActivity()).submitFeedback(message.getText().toString());
                if (feedbackFinishedListener != null) {
                    feedbackFinishedListener.onFeedbackFinished();
                }
            }
        });
        layout.addView(message);
        layout.addView(send);
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }
}
