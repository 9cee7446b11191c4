/*
 * Shows the letters from a comma-separated string resource as a grid of buttons, using the same
 * layout as ChoiceStateActivity. onCreate splits the resource and hands the array to
 * LetterAdapter, which binds each letter to a recycled button and attaches a LetterChoiceListener
 * that carries the letter's index. The grid's own item clicks are not handled here.
 */
package com.prilalio.cartools.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.CustomGridView;
import com.prilalio.kkcar.R;

import app.ui.callbacks.LetterChoiceListener;

/**
 * 选择字母
 */

public class ChoiceLetterActivity extends BaseActivity {
    public CustomGridView gridView;
    public String[] letters;
    public LetterAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_state);
        actionBar= (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("选择市级");
        actionBar.setHomeButtonEnabled(true);
        gridView= (CustomGridView) findViewById(R.id.gridView);
        // String.split on commas: "A,B,C" gives three buttons; an empty token between two commas
        // becomes an empty button, and trailing empty tokens are dropped.
        letters=getResources().getString(R.string.english_letter).split(",");
        adapter=new LetterAdapter(ChoiceLetterActivity.this,letters);
        gridView.setAdapter(adapter);
    }

    /**
     * 字母适配器
     */
    public class LetterAdapter extends BaseAdapter {
        /**
         * Gives code that only holds the adapter, such as the listener built in getView, access to
         * the enclosing activity.
         */
        public final ChoiceLetterActivity activity = ChoiceLetterActivity.this;

        public Context context;

        public String[] items;

        public LetterAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view;
            LetterChoiceListener letterListener;
            LetterViewHolder holder;
            // Holder pattern: a new row is inflated once and keeps its button in the tag, so a
            // recycled row skips findViewById.
            if (convertView == null) { //初始化时
                holder = new LetterViewHolder();
                view = View.inflate(context,
                        R.layout.choice_tag_layout, null);
                holder.contentButton = (Button) view.findViewById(R.id.btContent);
                view.setTag(holder); //为View添加标签tag
            } else { //布局加载过，将原有的布局拿过来重新加载
                view=convertView;
                holder = (LetterViewHolder) view.getTag();
            }

            holder.contentButton.setText(String.valueOf(items[i]));

            // A new listener is set on every bind, because a recycled button must report the index
            // it shows now, not the one it was created for.
            letterListener = new LetterChoiceListener(this,i);
            //为Button添加监听事件
            holder.contentButton.setOnClickListener(letterListener);
            return view;
        }


        public class LetterViewHolder {
            public Button contentButton;
        }
    }
}
