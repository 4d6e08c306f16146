/*
 * Stand-in for KJFrame's KJActivity (outside library, not served by any registry), a working replacement:
 * onCreate runs setRootView(), binds the @BindView fields of the screen's classes from the content view
 * (click=true makes this activity the view's click listener, which calls widgetClick), then initData()
 * and initWidget().
 */
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.BindView;

import java.lang.reflect.Field;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    public Activity aty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        setRootView();
        bindViews();
        initData();
        initWidget();
    }

    public abstract void setRootView();

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    private void bindViews() {
        for (Class<?> k = getClass(); k != KJActivity.class; k = k.getSuperclass()) {
            bind(k);
        }
    }

    private void bind(Class<?> k) {
        for (Field field : k.getDeclaredFields()) {
            BindView bind = field.getAnnotation(BindView.class);
            if (bind == null) {
                continue;
            }
            try {
                View view = findViewById(bind.id());
                field.setAccessible(true);
                field.set(this, view);
                if (bind.click()) {
                    view.setOnClickListener(this);
                }
            } catch (Exception e) {
                // one field that can't be bound leaves the others bound
                e.printStackTrace();
            }
        }
    }

    public void showActivity(Activity from, Class<?> to) {
        from.startActivity(new Intent(from, to));
    }

    public void showActivity(Activity from, Class<?> to, Bundle extras) {
        Intent intent = new Intent(from, to);
        intent.putExtras(extras);
        from.startActivity(intent);
    }
}
