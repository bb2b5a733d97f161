/*
 * Shows one page of a splash slider. onCreateView inflates a fixed layout, and onViewCreated binds
 * the image, the four text views and the parent layout. onActivityCreated then reads the int
 * "position" argument and fills those views with one of three fixed sets of Spanish text, an image
 * and a background colour. The views must be bound in onViewCreated before onActivityCreated uses
 * them. A position outside 0 to 2 matches no case, so the layout keeps its own contents.
 */
package com.welritia.ingles.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.ingles.R;

public class SplashSliderFragment extends Fragment {

	private TextView mMainHeadingTextView, mInfoHeading, mContentHeading,
			mInfoText;
	private ImageView mInfoImage;
	private RelativeLayout mParentLayout;
	/**
	 * Slide index copied from the "position" argument; only 0, 1 and 2 change the views.
	 */
	private int item;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_splash_slider, container,
				false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// All lookups happen here so that the fields are set before onActivityCreated writes to
		// them.
		mParentLayout = (RelativeLayout) view.findViewById(R.id.info_parent);
		mInfoImage = (ImageView) view.findViewById(R.id.info_image);
		mMainHeadingTextView = (TextView) view
				.findViewById(R.id.text_main_heading);
		mInfoHeading = (TextView) view.findViewById(R.id.text_info_heading);
		mContentHeading = (TextView) view.findViewById(R.id.text_content_heading);
		mInfoText = (TextView) view.findViewById(R.id.text_info);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The creator must set arguments holding an int "position". With no arguments mBundle is
		// null and the next line throws. A missing key makes getInt return 0, which shows the
		// first slide.
		Bundle mBundle = getArguments();
		item = mBundle.getInt("position");

		// The cases differ only in image, texts and colour: slides 0 and 2 use light_blue, and
		// slide 1 uses orange_color.
		switch (item) {
		case 0:
			mInfoImage.setImageResource(R.drawable.slider_2);
			mMainHeadingTextView.setText("Domina el ingl\u00e9s r\u00e1pidamente");
			mInfoHeading.setText("Aprende a hablar en situaciones reales");
			mContentHeading.setText("Welritia: la forma m\u00e1s rapida de dominar la lengua inglesa");
			mInfoText.setText("Una aplicaci\u00f3n muy completa que te ense\u00f1a paso a paso \n Con juegos adictivos donde consigues puntos, medallas y desaf\u00edos");


			mParentLayout.setBackgroundColor(getResources().getColor(
					R.color.light_blue));
			break;
		case 1:
			mInfoImage.setImageResource(R.drawable.slider_1);
			mMainHeadingTextView.setText("Consigue tu propio profesor particular");
			mInfoHeading.setText("Tu profesor de idiomas en tu m\u00f3vil - 24 horas/365 d\u00edas");

			mContentHeading.setText("Te ofrecemos un curso de ingl\u00e9s completo que se compone de:");
			mInfoText.setText("Videos breves de una profesora (Elena) que te sugiere t\u00e9cnicas y da consejos para dominar el ingl\u00e9s."
					+ " \n Explicaciones claras y precisas del funcionamiento del idioma"
					+ " \n Aprender\u00e1s a trav\u00e9s de situaciones pr\u00e1cticas para que lo que aprendes sea relevante y \u00fatil para ti.");
			mParentLayout.setBackgroundColor(getResources().getColor(
					R.color.orange_color));
			break;
		case 2:
			mInfoImage.setImageResource(R.drawable.slider_3);
			mMainHeadingTextView.setText("\u00bfPor qu\u00e9 somos mejores?");
			mInfoHeading.setText("El m\u00e9todo de Welritia est\u00e1 basado en los estudios m\u00e1s recientes sobre aprendizaje de idiomas");

			mContentHeading.setText("Te presentamos un curso definido para que t\u00fa domines la lengua inglesa");

			mInfoText.setText("Ten acceso 24 horas al d\u00eda con tu profesora Elena. Otras aplicaciones no incluyen explicaciones."
					+ " \n Aprende situaciones pr\u00e1cticas y no listas interminables de palabras."
					+ " \n Juega y aprende m\u00e1s r\u00e1pido con Welritia.");

			mParentLayout.setBackgroundColor(getResources().getColor(
					R.color.light_blue));
			break;
		}
	}

}
