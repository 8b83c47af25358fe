/*
 * Dialog that shows an article source's logo, name and description. The Source travels in the
 * arguments bundle: newInstance stores it, onCreate reads it, and onCreateDialog builds a
 * full-width dialog pinned to the top, binds its views and fills them. Because the data comes from
 * the arguments, it is available again when the dialog is recreated.
 */
package com.quadarix.activity.article.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.article.Source;
import com.quadarix.widget.BaseDialog;
import com.zenrevo.utils.DisplayUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ArticleSourceDialog extends BaseDialog {

    private static final String SOURCE_DATA_KEY = "SOURCE_DATA_KEY";

    public static ArticleSourceDialog newInstance(Source source){
        ArticleSourceDialog dialog = new ArticleSourceDialog();
        Bundle args = new Bundle();
        args.putSerializable(SOURCE_DATA_KEY, source);
        dialog.setArguments(args);
        return dialog;
    }

    @BindView(R.id.source_image)
    CircleImageView sourceImage;
    @BindView(R.id.source_title)
    TextView sourceTitle;
    @BindView(R.id.source_content)
    TextView sourceContent;

    private Source source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so it is available before onCreateDialog calls populateViews.
        source = (Source)getArguments().getSerializable(SOURCE_DATA_KEY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.SourceDialog);
        dialog.setContentView(R.layout.article_source_dialog);
        // Binding must come before populateViews, which writes into the bound views.
        ButterKnife.bind(this, dialog);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        // The AND keeps the dim-behind flag only if it is already set and clears every other flag
        // bit.
        layoutParams.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        // Width matches the screen, and height is fixed at 260 dp, converted to pixels for the
        // current density.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(getActivity(), 260.0F));
        populateViews();
        return dialog;
    }

    private void populateViews() {
        ImageLoader.getInstance().load(getActivity(), source.getLogoUrl(), sourceImage);
        sourceTitle.setText(source.getName());
        sourceContent.setText(source.getInfo());
    }
}
