/*
 * Maps layout ids to binding objects for the data-binding runtime. A root view's tag names its
 * layout, getLayoutId turns that tag into a layout id, and getDataBinder builds the matching
 * binding for that id. Only the two listed layouts resolve: any other id or tag gives null or 0.
 * BR ids 0 to 3 convert back to their field names.
 */
package android.databinding;

import com.quadarix.activity.R;
import com.quadarix.activity.databinding.AboutActivityBinding;
import com.quadarix.activity.databinding.PersonalCenterFragmentBinding;

/**
 * Data-binding layout mapper of this app, used by DataBindingUtil: maps the two bound layouts to
 * their binding classes.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        if (layoutId == R.layout.activity_about) {
            return AboutActivityBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_personal_center) {
            return PersonalCenterFragmentBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Neither mapped layout is bound through this multi-root path, so it always returns null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    /**
     * Tags end in _0, the tag of a layout's root view. A null or unknown tag gives 0, which is
     * never a valid resource id.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_about_0":
                return R.layout.activity_about;
            case "layout/fragment_personal_center_0":
                return R.layout.fragment_personal_center;
        }
        return 0;
    }

    /**
     * This reverses the BR id table: 0 is the catch-all "_all" id, and any id above 3 gives null.
     */
    String convertBrIdToString(int id) {
        switch (id) {
            case 0:
                return "_all";
            case 1:
                return "accountInfo";
            case 2:
                return "activity";
            case 3:
                return "listener";
        }
        return null;
    }
}
