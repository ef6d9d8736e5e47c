/*
 * Renders one page of the first-time guide: an image, a bold title, and a light subtitle whose
 * color comes from a resource id. newInstance packs the four values into the arguments and
 * onCreateView reads them back. The fragment therefore has to be made through newInstance or given
 * the same argument keys.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;

/**
 * A fragment that shows the guide page.
 */
public class FirstTimeGuideFragment extends Fragment {
  public static FirstTimeGuideFragment newInstance(int imageResId,
      String title,
      String subTitle,
      int subTitleColorId) {
    FirstTimeGuideFragment fragment = new FirstTimeGuideFragment();
    Bundle args = new Bundle();
    args.putInt("image_id", imageResId);
    // Despite the "_id" keys, the title and subtitle are stored as strings and are set as text
    // directly.
    args.putString("title_id", title);
    args.putString("subtitle_id", subTitle);
    args.putInt("subtitle_color_id", subTitleColorId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_first_time_guide, container, false);

    final ImageView image = (ImageView)view.findViewById(R.id.image);
    image.setImageResource(getArguments().getInt("image_id"));

    final TextView title = (TextView)view.findViewById(R.id.title);
    title.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_BOLD));
    title.setText(getArguments().getString("title_id"));

    final TextView subTitle = (TextView)view.findViewById(R.id.subtitle);
    subTitle.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_LIGHT));
    subTitle.setText(getArguments().getString("subtitle_id"));
    // newInstance always puts this key, so the slider_blue fallback applies only to arguments
    // built without it.
    subTitle.setTextColor(getResources().getColor(getArguments().getInt("subtitle_color_id", R.color.slider_blue)));

    Display d = getActivity().getWindowManager().getDefaultDisplay();
    // On displays under 500 pixels wide, the text shrinks and the text container loses its top and
    // bottom padding but keeps its side padding.
    if (d.getWidth()<500) {
      title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      View textContainer = view.findViewById(R.id.text_container);
      int padLeft = textContainer.getPaddingLeft();
      int padRight = textContainer.getPaddingRight();
      textContainer.setPadding(padLeft, 0, padRight, 0);
    }

    return view;
  }

}
