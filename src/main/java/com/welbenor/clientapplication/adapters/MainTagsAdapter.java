/*
 * Fills row_tag_layout rows from a MainTagsModel list, each row holding a circular icon loaded
 * with Glide from the category image path and a title in English or Arabic. The colour array and
 * the colour counter are static, so every MainTagsAdapter instance shares one TypedArray and one
 * place in the six-step colour cycle. Language and fonts are looked up again on every bind from
 * the CommonPrefs preferences.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.models.MainTagsModel;
import com.welbenor.clientapplication.utils.URL_API;

import java.util.List;

public class MainTagsAdapter extends RecyclerView.Adapter<MainTagsAdapter.MyViewHolder> {

    private Context mContext;
    private List<MainTagsModel> mainTagsModels;
    /**
     * Static, so every instance of this class reads the same array; MainTagsAdapter2 keeps its own
     * separate one.
     */
    public static TypedArray backgroundColor;
    /**
     * Static as well, so a new adapter continues the cycle where earlier ones stopped instead of
     * starting at 0.
     */
    public static int counter = 0;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircularImageView imageViewItemIcon;
        public TextView textViewItemTitle;

        public MyViewHolder(View view) {
            super(view);
            imageViewItemIcon = view.findViewById(R.id.imageViewItemIcon);
            textViewItemTitle = view.findViewById(R.id.textViewItemTitle);
        }
    }


    public MainTagsAdapter(Context mContext, List<MainTagsModel> mainTagsModels) {
        this.mContext = mContext;
        this.mainTagsModels = mainTagsModels;
        // The array the previous adapter obtained is released: every adapter reads the latest one.
        if (backgroundColor != null) {
            backgroundColor.recycle();
        }
        // Obtained after the recycle, so the static field never ends up holding a recycled array.
        backgroundColor = mContext.getResources().obtainTypedArray(R.array.background_image);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tag_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Read on every bind, defaulting to "en" and lowercased so that case differences still
        // match.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        language = sharedPreferences.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");

        // Languages other than en or ar set no font and no title, so a reused holder keeps its
        // earlier title.
        if (language.equals("en")) {
            holder.textViewItemTitle.setTypeface(typeface_english);
        } else if (language.equals("ar")) {
            holder.textViewItemTitle.setTypeface(typeface_arabic);
        }

        final MainTagsModel mainTagsModel = mainTagsModels.get(position);

        String Image = mainTagsModel.getImage();

        // Example: counter 5 paints index 5 and resets to 0, while counter 1 paints index 1 and
        // moves to 2. Because the counter is shared, two adapters of this class alternate steps
        // between them.
        holder.imageViewItemIcon.setBackgroundColor(backgroundColor.getColor(counter, 0));
        if (counter >= 5) {
            counter = 0;
        } else {
            counter++;
        }

        // The icon URL is URL_CATEGORY_IMAGE_PATH followed by the model's Image value.
        Glide.with(mContext)
                .load(URL_API.URL_CATEGORY_IMAGE_PATH + Image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure, and the cycled colour
                        // stays behind the icon.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // After a successful load the cycled colour gives way to the fixed #F5F5F5
                        // background. false still lets Glide set the drawable.
                        holder.imageViewItemIcon.setBackgroundColor(Color.parseColor("#F5F5F5"));
                        return false;
                    }
                })
                .into(holder.imageViewItemIcon);


        String Name_Ar = mainTagsModel.getName_Ar();
        String Name_En = mainTagsModel.getName_En();


        // The title uses Name_En or Name_Ar to match the font chosen above.
        if (language.equals("en")) {
            holder.textViewItemTitle.setText(Name_En);
        } else if (language.equals("ar")) {
            holder.textViewItemTitle.setText(Name_Ar);
        }
    }

    @Override
    public int getItemCount() {
        // Size of the list passed in, kept without copying; callers must notify the adapter after
        // editing it.
        return mainTagsModels.size();
    }
}
