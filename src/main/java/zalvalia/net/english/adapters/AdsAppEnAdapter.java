/*
 * Fills each list row with one app entry: an icon fetched by Glide from the entry's icon link, its
 * name and description, and a click handler that opens the entry's app link. The activity supplies
 * both the inflater for rows and the context that starts intents, and rows are read by position
 * from the same list given to the base adapter.
 */
package zalvalia.net.english.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalvalia.net.english.R;
import zalvalia.net.english.obj.AppEnglish;

import com.bumptech.glide.Glide;

import java.util.List;

public class AdsAppEnAdapter extends ArrayAdapter<AppEnglish> {

    private Activity activity;
    private int layout;
    private List<AppEnglish> appEnglishList;


    public AdsAppEnAdapter(Activity activity, int resource, List<AppEnglish> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        this.layout = resource;
        this.appEnglishList = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows scrolled off screen come back as convertView, so a row is inflated only when there
        // is none to reuse, and every view below must be reset on each call.
        if (convertView == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            convertView = layoutInflater.inflate(layout, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.iv_icon_app);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_app_name);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.tv_description_app);

        // A position outside the list makes get throw.
        final AppEnglish appEnglish = this.appEnglishList.get(position);

        Glide
                .with(activity)
                .load(appEnglish.getLinkIcon())
                .centerCrop()
                .into(imgIcon);

        tvName.setText(appEnglish.getName());
        tvDescription.setText(appEnglish.getDescription());

        // Setting a new listener replaces the one on a recycled row, so a click opens the entry
        // shown now, not an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The link is opened by whatever app handles its URI scheme; with none, the
                    // app's store web page is opened instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appEnglish.getLinkApp())));
                } catch (ActivityNotFoundException anfe) {
                    // If no activity handles this fallback intent either, its exception is not
                    // caught here.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appEnglish.getId())));
                }
            }
        });
        return convertView;
    }
}
