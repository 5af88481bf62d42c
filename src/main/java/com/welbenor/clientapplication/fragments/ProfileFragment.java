/*
 * Shows the logged-in client's profile (name, id, email, phone, photo and saved delivery points)
 * and offers logout, profile editing and delivery-point management. onCreateView builds the views,
 * wires the click handlers and applies a font and text alignment chosen from the "Language" value
 * in "CommonPrefs". onResume fills the views from the "userData" preferences only while a user is
 * stored. The delivery-point list is owned by this fragment and shared with the adapter, so
 * onResume refills that same list in place and then notifies the adapter. Logout clears "userData"
 * and has MainActivity switch to the home fragment and reset its header.
 */
package com.welbenor.clientapplication.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputLayout;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.activities.EditProfileActivity;
import com.welbenor.clientapplication.activities.LocationInfoAndDeliveryPointsFromProfileActivity;
import com.welbenor.clientapplication.activities.MainActivity;
import com.welbenor.clientapplication.adapters.Location2Adapter;
import com.welbenor.clientapplication.listeners.RecyclerTouchListener;
import com.welbenor.clientapplication.models.Location2Model;
import com.welbenor.clientapplication.utils.URL_API;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;

    TextView idTextView,nameTextView;

    /**
     * Filled from "userData" in onResume, where "-1" is the default for any key that is absent.
     */
    String ID,Name,Phone,Email,Image,App_Language,Related_Store_ID;

    CircularImageView imageViewProfile;

    Button logout_button;

    SharedPreferences userDataSharedPreferences;
    SharedPreferences.Editor editor;

    List<Location2Model> location2Models;
    Location2Adapter location2Adapter;

    EditText input_email,input_phone;

    LinearLayout ll_edit,ll_manage;

    TextInputLayout input_layout_email,input_layout_phone;

    Typeface typeface_arabic = null;
    Typeface typeface_english = null;
    String language = "";

    TextView textView4,textView2,textView1,textView3;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // The same "userData" file that onResume reads, so clearing it here is what makes a later
        // onResume treat the client as logged out.
        userDataSharedPreferences = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);

        logout_button = (Button) rootView.findViewById(R.id.logout_button);
        logout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = userDataSharedPreferences.edit();
                // Clearing removes "ID" as well, so the next onResume reads the "-1" default and
                // skips filling the profile views.
                editor.clear();
                editor.commit();
                /**
                 * Logged out successfully, let's update main activity info
                 * set fragment to home fragment
                 * change username to "Register"
                 * change user image to default
                 */
                ((MainActivity) getActivity()).InitFragment(new HomeFragment2(),0,getString(R.string.home));
                // MainActivity exposes its header views as static fields, so the header is changed
                // directly here instead of waiting for MainActivity to refresh.
                MainActivity.userNameTextView.setText(R.string.sign_in_register_now);
                MainActivity.userImageView.setImageResource(R.drawable.avater_icon);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        imageViewProfile = rootView.findViewById(R.id.imageViewProfile);

        textView4 = (TextView) rootView.findViewById(R.id.textView4);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);
        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView3 = (TextView) rootView.findViewById(R.id.textView3);
        nameTextView = (TextView) rootView.findViewById(R.id.nameTextView);
        idTextView = (TextView) rootView.findViewById(R.id.idTextView);

        input_layout_email = (TextInputLayout) rootView.findViewById(R.id.input_layout_email);
        input_layout_phone = (TextInputLayout) rootView.findViewById(R.id.input_layout_phone);

        input_email = (EditText) rootView.findViewById(R.id.input_email);
        input_phone = (EditText) rootView.findViewById(R.id.input_phone);

        ll_edit = (LinearLayout) rootView.findViewById(R.id.ll_edit);
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gives a brief fade-in as touch feedback before the next screen opens.
                BlinkView(view);
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(intent);
            }
        });

        ll_manage = (LinearLayout) rootView.findViewById(R.id.ll_manage);
        ll_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlinkView(view);

                Intent intent = new Intent(getActivity(), LocationInfoAndDeliveryPointsFromProfileActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // The adapter keeps this list instance, so onResume must clear and add to it rather than
        // assign a new list, or the adapter would keep showing the old items.
        location2Models = new ArrayList<>();
        location2Adapter =  new Location2Adapter(location2Models);

        // A span count of 1 lays the locations out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(location2Adapter);

        /**
         * on item recyclerView click listener
         */
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        /**
         * get user selected language from sharedPrefs
         */
        SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // Defaults to "en" when no language is saved; lower-casing lets a stored "EN" or "Ar"
        // still match the checks below.
        language = sharedPreferences1.getString("Language","en").toLowerCase();
        System.out.println("language: " + language);

        /**
         * create fonts
         */
        typeface_english = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cairo_regular.ttf");

        // Only "en" and "ar" are handled; any other value keeps the fonts and alignment defined in
        // the layout.
        if (language.equals("en")) {
            /**
             * set typefaces for all components to english
             */
            input_layout_email.setTypeface(typeface_english);
            input_layout_phone.setTypeface(typeface_english);
            input_email.setTypeface(typeface_english);
            input_phone.setTypeface(typeface_english);
            nameTextView.setTypeface(typeface_english);
            idTextView.setTypeface(typeface_english);
            logout_button.setTypeface(typeface_english);
            textView1.setTypeface(typeface_english);
            textView2.setTypeface(typeface_english);
            textView3.setTypeface(typeface_english);
            textView4.setTypeface(typeface_english);

            /**
             * set gravities to left
             */

            input_layout_email.setGravity(Gravity.LEFT);
            input_layout_phone.setGravity(Gravity.LEFT);
            input_email.setGravity(Gravity.LEFT);
            input_phone.setGravity(Gravity.LEFT);
            idTextView.setGravity(Gravity.LEFT);
            textView1.setGravity(Gravity.LEFT);
            textView4.setGravity(Gravity.LEFT);
            nameTextView.setGravity(Gravity.LEFT);
        }
        else if (language.equals("ar")) {
            /**
             * set typefaces for all components to arabic
             */
            input_layout_email.setTypeface(typeface_arabic);
            input_layout_phone.setTypeface(typeface_arabic);
            input_email.setTypeface(typeface_arabic);
            input_phone.setTypeface(typeface_arabic);
            nameTextView.setTypeface(typeface_arabic);
            idTextView.setTypeface(typeface_arabic);
            logout_button.setTypeface(typeface_arabic);
            textView1.setTypeface(typeface_arabic);
            textView2.setTypeface(typeface_arabic);
            textView3.setTypeface(typeface_arabic);
            textView4.setTypeface(typeface_arabic);

            // Right alignment matches right-to-left Arabic text; textView2, textView3 and the
            // logout button get the font here but keep their layout alignment, as in the English
            // branch.
            input_layout_email.setGravity(Gravity.RIGHT);
            input_layout_phone.setGravity(Gravity.RIGHT);
            input_email.setGravity(Gravity.RIGHT);
            input_phone.setGravity(Gravity.RIGHT);
            idTextView.setGravity(Gravity.RIGHT);
            textView1.setGravity(Gravity.RIGHT);
            textView4.setGravity(Gravity.RIGHT);
            nameTextView.setGravity(Gravity.RIGHT);
        }


        // tell fragment we have options menu
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onResume() {
        // Runs each time the fragment returns to the foreground, for example after
        // EditProfileActivity closes, so changed values show without rebuilding the view.
        super.onResume();

        userDataSharedPreferences = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        // "-1" is the marker for no logged-in user; in that case every view keeps whatever it
        // showed before.
        ID = userDataSharedPreferences.getString("ID", "-1");

        if (!ID.equals("-1")) {

            Name = userDataSharedPreferences.getString("Name", "-1");
            Phone = userDataSharedPreferences.getString("Phone", "-1");
            Email = userDataSharedPreferences.getString("Email", "-1");
            Image = userDataSharedPreferences.getString("Image", "-1");
            App_Language = userDataSharedPreferences.getString("App_Language", "-1");
            Related_Store_ID = userDataSharedPreferences.getString("Related_Store_ID", "-1");

            // The stored image name is appended to the client image base path to form the URL
            // Glide loads into the circular view.
            Glide.with(getActivity()).load(URL_API.URL_CLIENT_IMAGE_PATH + Image)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its default handling, such
                            // as showing an error drawable if one is set.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded drawable on the target
                            // itself.
                            return false;
                        }
                    })
                    .into(imageViewProfile);

            nameTextView.setText(Name);
            // The localized id prefix is joined with the raw ID, so an ID of "42" shows as that
            // prefix followed by 42.
            idTextView.setText(getString(R.string.id_)+ID);
            input_email.setText(Email);
            input_phone.setText(Phone);

            // The contact fields are read-only here; they are changed through the edit screen
            // opened from ll_edit.
            input_layout_email.setEnabled(false);
            input_layout_phone.setEnabled(false);
            input_email.setEnabled(false);
            input_phone.setEnabled(false);

            // The client's delivery points, from the same two sources CartFragment2 reads: the
            // "DeliveryPoints" preference when it is set, else the array in the stored "response".
            location2Models.clear();
            // An empty string means the preference was never written, which selects the fallback
            // to the stored "response" object.
            String deliveryPoints = userDataSharedPreferences.getString("DeliveryPoints", "");
            try {
                // If both sources are empty, new JSONObject("") throws and the list stays empty;
                // if a later entry lacks "ID", "Name" or "Street_Name", the loop stops and the
                // entries already added are kept.
                JSONArray jsonArray = !deliveryPoints.equals("") ? new JSONArray(deliveryPoints)
                        : new JSONObject(userDataSharedPreferences.getString("response", "")).getJSONArray("DeliveryPoints");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Location2Model location2Model = new Location2Model();
                    location2Model.setID(object.getString("ID"));
                    location2Model.setName(object.getString("Name"));
                    location2Model.setStreet_Name(object.getString("Street_Name"));
                    location2Models.add(location2Model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called after the try block so the adapter is refreshed even when parsing failed part
            // way.
            location2Adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the activity's menu has no such item, so each item is hidden
        // only if present; this screen shows neither search nor cart.
        if (menu.findItem(R.id.action_search) != null) {
            menu.findItem(R.id.action_search).setVisible(false);
        }

        if (menu.findItem(R.id.action_cart) != null) {
            menu.findItem(R.id.action_cart).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Fades the view from 10% to full opacity over 50 ms, so it flashes faint and then returns to
     * normal.
     */
    public void BlinkView(View view){
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(50);
        view.startAnimation(alphaAnimation);
    }

}
