package com.evtatra.demo4rent.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cpih.zulin.R;

/**
 * Placeholder shown over an empty list. setErrorType picks what it shows and makes it visible:
 * 1 network error, 2 loading, 3 no data. A tap on it while it shows an error or no data goes to
 * the listener set with setOnLayoutClickListener (the screens reload there); taps while loading
 * are ignored. dismiss() hides it.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;

    private ImageView img;
    private ProgressBar progress;
    private TextView text;
    private int errorType = NETWORK_LOADING;
    private View.OnClickListener listener;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable so taps on the placeholder never fall through to the list behind it.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.widget_empty_layout, this, true);
        img = (ImageView) findViewById(R.id.widget_empty_img);
        progress = (ProgressBar) findViewById(R.id.widget_empty_progress);
        text = (TextView) findViewById(R.id.widget_empty_text);
        // This class is its own click listener so it can filter taps. Calling setOnClickListener
        // on the layout replaces it and drops the loading filter, so outside code uses
        // setOnLayoutClickListener.
        super.setOnClickListener(this);
        // Starts in the loading state; visibility stays whatever the layout declares until
        // setErrorType or dismiss.
        show(errorType);
    }

    /**
     * 1 network error, 2 loading, 3 no data; any other value only makes the layout visible.
     */
    public void setErrorType(int type) {
        setVisibility(View.VISIBLE);
        show(type);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps while loading are dropped, so a reload cannot be started twice.
        if (errorType != NETWORK_LOADING && listener != null) {
            listener.onClick(v);
        }
    }

    private void show(int type) {
        switch (type) {
            case NETWORK_ERROR:
                img.setImageResource(R.drawable.widget_empty_error);
                img.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                text.setText(R.string.widget_empty_network_error);
                break;
            case NETWORK_LOADING:
                img.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                text.setText(R.string.widget_empty_loading);
                break;
            case NODATA:
                img.setImageResource(R.drawable.widget_empty_nodata);
                img.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                text.setText(R.string.widget_empty_no_data);
                break;
            default:
                // An unknown type returns before errorType is set, so the previous content and tap
                // behaviour stay.
                return;
        }
        errorType = type;
    }
}
