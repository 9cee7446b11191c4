/*
 * Shows province names from a comma-separated string resource as a grid of buttons. StateAdapter
 * binds each name to a recycled button and gives it a StateChoiceListener with its index, so a
 * choice is handled in that listener. The activity also registers itself as the grid's item-click
 * listener, but that handler has an empty body.
 */
package com.prilalio.cartools.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.CustomGridView;
import com.prilalio.kkcar.R;

import app.ui.callbacks.StateChoiceListener;

public class ChoiceStateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public CustomGridView gridView;
    public StateAdapter adapter;
    public String[] states;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_state);
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("选择省份");
        actionBar.setHomeButtonEnabled(true);

        gridView = (CustomGridView) findViewById(R.id.gridView);
        // Splitting "X,Y,Z" on commas gives three items in resource order; that order sets the
        // index each listener receives.
        states= getResources().getString(R.string.china_states).split(",");
        adapter = new StateAdapter(ChoiceStateActivity.this, states);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Empty body, so grid item clicks do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public class StateAdapter extends BaseAdapter {
        /**
         * Gives code that only holds the adapter, such as StateChoiceListener, access to the
         * enclosing activity.
         */
        public final ChoiceStateActivity activity = ChoiceStateActivity.this;
        public Context context;

        public String[] items;

        public StateAdapter(Context context, String[] items) {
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
            StateChoiceListener letterListener;
            StateViewHolder holder;
            // The first inflation stores the button in a holder kept as the view's tag; recycled
            // views read it back instead of searching again.
            if (convertView == null) { //初始化时
                holder = new StateViewHolder();
                view = View.inflate(context,
                        R.layout.choice_tag_layout, null);
                holder.contentButton = (Button) view.findViewById(R.id.btContent);
                view.setTag(holder); //为View添加标签tag
            } else { //布局加载过，将原有的布局拿过来重新加载
                view = convertView;
                holder = (StateViewHolder) view.getTag();
            }

            holder.contentButton.setText(String.valueOf(items[i]));
            //为Button添加监听事件
            letterListener = new StateChoiceListener(this, i);
            holder.contentButton.setOnClickListener(letterListener);


            return view;
        }


        public class StateViewHolder {
            public Button contentButton;
        }
    }
}
