/*
 * Lets the user manage a list of web template paths held by TemplatePathStore: list them, pick one
 * as current, delete others and add new ones. The activity keeps a copy of the paths and the
 * current path; every change goes to the store first, and then refreshTemplatePaths reloads both
 * from the store and tells the adapter to redraw. Each row marks the current path with a checked
 * radio button and hides its delete button, so the current path cannot be deleted from the list.
 */
package com.quadarix.activity.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.web.template.TemplatePathStore;
import com.zenrevo.utils.ToastUtil;

import java.util.List;

public class WebTemplatePathActivity extends BaseActivity
{
    /**
     * A non-static inner class that reads templatePaths and currentTemplatePath straight from the
     * activity, so it shows whatever the last load or refresh stored.
     */
    public class TemplatePathListViewAdapter extends BaseAdapter
    {
        public class ViewHolder
        {
            @Bind(R.id.tv_template_path)
            public TextView templatePathTextView;
            @Bind(R.id.radio)
            public RadioButton radioButton;
            @Bind(R.id.btn_del_template_path)
            public ImageButton delTemplatePathBtn;

            public ViewHolder(View view)
            {
                ButterKnife.bind(this, view);
            }

            /**
             * The path comes from the row's text view, so it depends on getView having set that
             * text for the row's current position.
             */
            @OnClick(R.id.radio)
            public void setCurrentTemplatePath()
            {
                TemplatePathStore.setCurrentTemplatePath(templatePathTextView.getText().toString());
                // The store is updated first; the refresh then unchecks the old current row and
                // shows its delete button again.
                refreshTemplatePaths();
            }

            @OnClick(R.id.btn_del_template_path)
            public void deleteTemplatePath()
            {
                TemplatePathStore.deleteTemplatePath(templatePathTextView.getText().toString());
                refreshTemplatePaths();
            }
        }

        @Override
        public int getCount()
        {
            return templatePaths.size();
        }

        @Override
        public Object getItem(int position)
        {
            return templatePaths.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id, so ids shift when a path is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // Rows are recycled: a new view gets its holder attached as a tag, and a reused one
            // hands that holder back, so binding runs once per row view.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(WebTemplatePathActivity.this).inflate(R.layout.item_template_path,
                        parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String templatePath = templatePaths.get(position);
            viewHolder.templatePathTextView.setText(templatePath);

            // Both branches set both states because a recycled row carries the previous row's
            // state. Example: with paths [a, b] and b current, row b gets a checked radio and a
            // hidden delete button, and row a an unchecked radio and a visible one.
            if (currentTemplatePath.equals(templatePath))
            {
                viewHolder.radioButton.setChecked(true);
                viewHolder.delTemplatePathBtn.setVisibility(View.INVISIBLE);
            }
            else
            {
                viewHolder.radioButton.setChecked(false);
                viewHolder.delTemplatePathBtn.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    @Bind(R.id.lv_template_path)
    ListView templatePathListView;
    private List<String> templatePaths;
    private String currentTemplatePath;
    private TemplatePathListViewAdapter templatePathAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("Web模板路径");
        setContentView(R.layout.activity_web_template_path);

        // This has to come after setContentView, because it sets the adapter on
        // templatePathListView, which binding fills from the inflated layout.
        loadTemplatePaths();
    }

    private void loadTemplatePaths()
    {
        templatePaths = TemplatePathStore.getTemplatePaths();
        currentTemplatePath = TemplatePathStore.getCurrentTemplatePath();

        templatePathAdapter = new TemplatePathListViewAdapter();
        templatePathListView.setAdapter(templatePathAdapter);
    }

    /**
     * Reloads from the store instead of editing the list locally, so the screen matches the store
     * after each change; the existing adapter is kept and only notified.
     */
    private void refreshTemplatePaths()
    {
        templatePaths = TemplatePathStore.getTemplatePaths();
        currentTemplatePath = TemplatePathStore.getCurrentTemplatePath();
        templatePathAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_add_template_path)
    void addTemplatePath()
    {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        new AlertDialog.Builder(this).setTitle("模板路径").setView(input).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Empty input shows a toast and adds nothing; any other text is passed to the
                // store exactly as typed, without trimming.
                if (input.length() == 0)
                {
                    ToastUtil.show("路径为空");
                }
                else
                {
                    TemplatePathStore.addTemplatePath(input.getText().toString());
                    refreshTemplatePaths();
                }
            }
        }).show();
    }
}
