/*
 * Lets the user pick an area from a list and returns the choice to the caller. The list is built
 * from a fixed array of flag drawables plus the name and number string arrays. A tap puts the
 * tapped row's tag in a result extra and closes the activity.
 */
package com.quadarix.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.adapter.AreaChooseAdapter;

public class AreaChooseActivity extends BaseActivity {

    @BindView(R.id.area_choose_rcv)
    RecyclerView areaChooseRcv;

    /**
     * 18 flag drawables, passed to AreaChooseAdapter alongside the two string arrays loaded in
     * initAreaList.
     */
    private int[] flagDrawables = {R.drawable.frag_china, R.drawable.frag_hongkong, R.drawable.frag_taiwan, R.drawable.frag_macau,
            R.drawable.frag_korea, R.drawable.frag_japan, R.drawable.frag_malaysia, R.drawable.frag_united_kingdom,
            R.drawable.frag_singapore, R.drawable.frag_australia, R.drawable.frag_india, R.drawable.frag_thailand,
            R.drawable.frag_canada, R.drawable.frag_france, R.drawable.frag_germany, R.drawable.frag_united_states,
            R.drawable.frag_russia, R.drawable.frag_italy};

    private String[] areaNames;
    private String[] areaNumbers;

    /**
     * Result code sent back with the chosen area; the caller's onActivityResult receives 1 here.
     */
    public static int RESULT_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.choose_area));
        setContentView(R.layout.activity_area_choose);
        // Runs after setContentView, so area_choose_rcv is already in the layout when the list is
        // set up.
        initAreaList();
    }

    private void initAreaList() {
        areaNames = getResources().getStringArray(R.array.area_array);
        areaNumbers = getResources().getStringArray(R.array.area_number);
        areaChooseRcv.setLayoutManager(new LinearLayoutManager(this));
        AreaChooseAdapter adapter = new AreaChooseAdapter(this, flagDrawables, areaNames, areaNumbers);
        areaChooseRcv.setAdapter(adapter);
        adapter.setOnItemClickListener(new AreaChooseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String tag) {
                Intent intent = new Intent();
                // The extra key comes from the area_data string resource, so the reader must look
                // up the same resource to find the tag.
                intent.putExtra(getString(R.string.area_data), tag);
                AreaChooseActivity.this.setResult(RESULT_CODE, intent);
                AreaChooseActivity.this.finish();
            }
        });
    }
}
