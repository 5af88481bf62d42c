/*
 * Turns a list of orders into RecyclerView rows showing date, order number, status, total and a
 * color tag. Each bind reads the "Language" preference from "CommonPrefs" to pick the font and the
 * status text, then wires two buttons. One builds a QR chart URL from the order ID and client ID
 * and opens ShowQRCodeActivity; the other hands the whole order to OrderDetalisActivity. Each
 * row's position is stored as the button tag, so a click finds its order in the same list that was
 * given to the constructor.
 */
package com.welbenor.clientapplication.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.activities.OrderDetalisActivity;
import com.welbenor.clientapplication.activities.ShowQRCodeActivity;
import com.welbenor.clientapplication.models.OrderModel;
import com.welbenor.clientapplication.utils.URL_API;
import com.welbenor.clientapplication.views.CircleView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyViewHolder>{

    private Context mContext;

    private List<OrderModel>orderModels;


//arabic and english font
    Typeface typeface_arabic = null;
    Typeface typeface_english = null;

    /**
     * Overwritten on every bind, so it holds whatever language the latest bound row used.
     */
    String language = "";

    /**
     * Looks up the row's views once per inflated row, so binding a recycled row does not search
     * the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button showQRButton;
        public Button detailsButton;

        public TextView dateTextView;
        public TextView orderNumberTextView;
        public TextView orderStatusTextView;
        public TextView total_bill_amountTextView;

        public CircleView colorTagBackgroundCircleView;
        public CircleView colorTagCircleView;



        public MyViewHolder(View view) {
            super(view);


            showQRButton = (Button) view.findViewById(R.id.showQRButton);
            detailsButton = (Button) view.findViewById(R.id.detailsButton);

            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            orderNumberTextView = (TextView) view.findViewById(R.id.orderNumberTextView);
            orderStatusTextView = (TextView) view.findViewById(R.id.orderStatusTextView);
            total_bill_amountTextView = (TextView) view.findViewById(R.id.total_bill_amountTextView);



            colorTagBackgroundCircleView = (CircleView)view.findViewById(R.id.colorTagBackgroundCircleView);
            // The outer circle gets a fixed grey once when the row is created; only the inner
            // circle is recolored per order in onBindViewHolder.
            colorTagBackgroundCircleView.setCircleColor(Color.parseColor("#9E9E9E"));
            colorTagCircleView = (CircleView)view.findViewById(R.id.colorTagCircleView);
        }
    }


    public MyOrderAdapter(Context mContext, List<OrderModel> orderModels) {
        this.mContext = mContext;
        this.orderModels = orderModels;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_orders_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {




        // The preference is read on every bind, so a change of language shows up in rows bound
        // after it. Lower-casing lets "EN" or "Ar" match too.
        SharedPreferences prefs3 = mContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        language = prefs3.getString("Language", "en").toLowerCase();
        System.out.println("language: " + language);

        //arabic and english font
        typeface_english = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(mContext.getAssets(), "fonts/cairo_regular.ttf");

        // Only "en" and "ar" set a font; for any other value the text views keep the typeface they
        // already had.
        if (language.equals("en")) {
            holder.dateTextView.setTypeface(typeface_english);
            holder.orderNumberTextView.setTypeface(typeface_english);
            holder.orderStatusTextView.setTypeface(typeface_english);
            holder.total_bill_amountTextView.setTypeface(typeface_english);
        }
        else if (language.equals("ar")) {
            holder.dateTextView.setTypeface(typeface_arabic);
            holder.orderNumberTextView.setTypeface(typeface_arabic);
            holder.orderStatusTextView.setTypeface(typeface_arabic);
            holder.total_bill_amountTextView.setTypeface(typeface_arabic);
        }


        OrderModel orderModel = orderModels.get(position);
        String orderID = orderModel.getID();
        String orderLogDate = orderModel.getLog_Date();
        String totalBillAmount = orderModel.getTotal_Price();
        String orderStatus_Ar = orderModel.getStatus_Ar();
        String orderStatus_En = orderModel.getStatus_En();
        String orderColor = orderModel.getColor_Value();

        // Keeps only the text before the first space, so a value like "X Y" shows "X"; with no
        // space the whole string is kept.
        String date = orderLogDate.split(" ")[0];

        holder.dateTextView.setText(date);
        holder.orderNumberTextView.setText(mContext.getString(R.string.order_no)+" "+orderID);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        holder.colorTagCircleView.setCircleColor(android.graphics.Color.parseColor(orderColor));
        // Locale.US forces a dot as the decimal separator even on an Arabic device; for example
        // "12.5" becomes " <jod>  12.50". Text that is not numeric throws NumberFormatException.
        holder.total_bill_amountTextView.setText(" "+mContext.getString(R.string.jod)+
                String.format(Locale.US," %.2f", Double.valueOf(totalBillAmount)));


        // status text in the app's language, whatever the device's
        if (language.equals("en")) {
            holder.orderStatusTextView.setText(orderStatus_En);
        }else if (language.equals("ar")) {
            holder.orderStatusTextView.setText(orderStatus_Ar);
        }

        // The tag is reset on every bind, so a recycled button always carries the position of the
        // order it currently shows.
        holder.showQRButton.setTag(position);
        holder.showQRButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The tag is read back as an Object and unboxed to int, which works because an
                    // int was stored at bind time.
                    int positionClicked = (int) view.getTag();

                    // Only the "<ID>_<Client_ID>" value is URL-encoded; the rest of the query is a
                    // fixed, already-encoded string appended as is.
                    String data = URL_API.URL_QR_CHART + "?cht=qr&chl="+ URLEncoder.encode(orderModels.get(positionClicked).getID()
                            +"_"+orderModels.get(positionClicked).getClient_ID(), "UTF-8") +"&chs=200x200&choe=UTF-8&chld=L%7C2";

                    Intent intentTshowQRCodeActivity = new Intent(mContext, ShowQRCodeActivity.class);
                    intentTshowQRCodeActivity.putExtra("_url", data);
                    mContext.startActivity(intentTshowQRCodeActivity);
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();}
            }
        });




        holder.detailsButton.setTag(position);
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int positionClicked = (int) view.getTag();
                OrderModel myOrderModel = orderModels.get(positionClicked);

                Intent intentOrderDetalisActivity = new Intent(mContext, OrderDetalisActivity.class);
                // The order object itself is put in the intent, which putExtra only accepts
                // because OrderModel is Serializable or Parcelable.
                intentOrderDetalisActivity.putExtra("orderModel1", myOrderModel);
                mContext.startActivity(intentOrderDetalisActivity);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so changes to that list only show after
        // the adapter is notified.
        return orderModels.size();
    }
}
