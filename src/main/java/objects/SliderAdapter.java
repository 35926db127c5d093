/*
 * Feeds a ViewPager with seven help slides, each pairing a drawable with a title and body string
 * taken from resources. The constructor fills the title and text arrays once so they line up index
 * for index with slider_images. instantiateItem then inflates slide_layout for a page, fills it
 * from the three arrays at the same position and attaches it to the container, and destroyItem
 * detaches it. The object returned for a page is the inflated view itself, which is why
 * isViewFromObject can compare by identity.
 */
package objects;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.symera.kimmilyonerbilgiyarismasi.R;

public class SliderAdapter extends PagerAdapter {
    /**
     * Array order decides page order; the title and text arrays are sized from it, so a new image
     * needs matching strings at the same index.
     */
    public int[] slider_images = {R.drawable.hello, R.drawable.percentage, R.drawable.phone, R.drawable.half,
            R.drawable.two_answer, R.drawable.switch_question, R.drawable.second_chance};
    public String[] slider_title = new String[slider_images.length];
    public String[] slider_text = new String[slider_images.length];
    Context context;
    LayoutInflater layoutInflater;

    public SliderAdapter(Context context) {
        this.context = context;
        // Index i here must describe slider_images[i]; for example, index 2 is the phone image's
        // slide.
        slider_title[0] = context.getResources().getString(R.string.how_to_welcome);
        slider_title[1] = context.getResources().getString(R.string.how_to_audience);
        slider_title[2] = context.getResources().getString(R.string.how_to_phone);
        slider_title[3] = context.getResources().getString(R.string.how_to_half);
        slider_title[4] = context.getResources().getString(R.string.how_to_two_answer);
        slider_title[5] = context.getResources().getString(R.string.how_to_change);
        slider_title[6] = context.getResources().getString(R.string.how_to_second_chance);

        slider_text[0] = context.getResources().getString(R.string.how_to_text_welcome);
        slider_text[1] = context.getResources().getString(R.string.how_to_text_audience);
        slider_text[2] = context.getResources().getString(R.string.how_to_text_phone);
        slider_text[3] = context.getResources().getString(R.string.how_to_text_half);
        slider_text[4] = context.getResources().getString(R.string.how_to_text_two_answers);
        slider_text[5] = context.getResources().getString(R.string.how_To_text_change);
        slider_text[6] = context.getResources().getString(R.string.hoe_to_text_second_chance);

    }

    @Override
    public int getCount() {
        // This equals slider_images.length (7), since both arrays are sized from it.
        return slider_text.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == (ConstraintLayout) o;
    }
    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.slide_layout, container, false);
        // Both fonts are reloaded from assets each time a page is created; the semibold face goes
        // to the title and the regular one to the body.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.ttf");
        Typeface typefaceSemiBold = Typeface.createFromAsset(context.getAssets(), "Montserrat-SemiBold.ttf");
        ImageView imageView = view.findViewById(R.id.imgSlide);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(typefaceSemiBold);
        TextView txtText = view.findViewById(R.id.txtText);
        txtText.setTypeface(typeface);

        imageView.setImageResource(slider_images[position]);
        txtTitle.setText(slider_title[position]);
        txtText.setText(slider_text[position]);


        // The pager expects instantiateItem to add the page to the container itself, and returning
        // that same view lets isViewFromObject and destroyItem recognise it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast expects slide_layout's root to be a ConstraintLayout, matching the cast in
        // isViewFromObject.
        container.removeView((ConstraintLayout) object);
    }
}
