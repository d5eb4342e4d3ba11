/*
 * For each of the two company rows, the test reads the row text, taps it, checks the started
 * intent, and builds CidadesActivity from that same intent to check its logo and its parent. The
 * logo check uses Robolectric's record of the resource id a drawable was created from, so a
 * different image resource fails even if it looks the same.
 */
package com.welvovel.luizsouza.welvovel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app: the launcher lists the companies and opens the city search for the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherListsCompaniesAndOpensTheirCitySearch() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.listViewEmpresas);
        // Exactly two companies, expected in the order Coopertalse, Coopetaju.
        assertEquals(2, list.getAdapter().getCount());
        String[] nomes = {"Coopertalse", "Coopetaju"};
        int[] icones = {R.drawable.iconcoopertalse, R.drawable.iconcoopetaju};
        for (int i = 0; i < nomes.length; i++) {
            // The cast holds only while the root of spinner_empresa is the text view that the
            // adapter fills.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(nomes[i], row.getText().toString());
            list.performItemClick(row, i, 0);
            // Each call consumes the started intent, so every loop round checks only its own tap.
            Intent it = shadowOf(main).getNextStartedActivity();
            assertEquals(CidadesActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(nomes[i], it.getStringExtra("sample"));
            CidadesActivity cidades = Robolectric.buildActivity(CidadesActivity.class, it).setup().get();
            ImageView icon = (ImageView) cidades.findViewById(R.id.imageViewiconcooper);
            assertEquals(icones[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Up goes back to the launcher
            assertEquals(MainActivity.class.getName(), cidades.getParentActivityIntent().getComponent().getClassName());
        }
    }
}
