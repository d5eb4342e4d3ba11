/*
 * Drives CidadesActivity under Robolectric. Each test builds it with a company name in the
 * "sample" extra, then either types into the autocomplete field and commits a suggestion, or sets
 * the text and clicks the select button. It then reads the intent the activity started, which
 * should name LinhasActivity and carry "sample2" (city), "sample3" (company) and the int
 * "CodCidade". Expected values come from the app's data, such as Coopertalse's cities Aracaju,
 * Itabaiana and Lagarto. One test follows the chain on into LinhasActivity and HorariosActivity.
 */
package com.welvovel.luizsouza.welvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CidadesActivityTest {

    /**
     * setup() runs create, start and resume, so the views can be looked up as soon as this
     * returns.
     */
    private static CidadesActivity open(String empresa) {
        return Robolectric.buildActivity(CidadesActivity.class, new Intent().putExtra("sample", empresa)).setup().get();
    }

    /** Types into the destination field and waits for the suggestions, which are filtered on their own thread. */
    private static AutoCompleteTextView type(CidadesActivity activity, String text) throws InterruptedException {
        AutoCompleteTextView actv = (AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView);
        actv.setText(text);
        // Waits at most 500 rounds of 10 ms, about five seconds. Idling the main looper lets the
        // filter results be published to the adapter. If nothing matches, the count stays 0, the
        // loop runs its full length and returns without failing.
        for (int i = 0; i < 500 && actv.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The drop-down must be showing for a committed completion to pick an item from the
        // adapter.
        actv.showDropDown();
        return actv;
    }

    /** Chooses the suggestion at the position, as a tap on the drop-down does. */
    private static void choose(AutoCompleteTextView actv, int position) {
        // Only the position selects the suggestion; the text passed is null.
        actv.onCommitCompletion(new CompletionInfo(0, position, null));
    }

    private static Intent clickButton(CidadesActivity activity, String text) {
        ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView)).setText(text);
        activity.findViewById(R.id.buttonSelectDestino).performClick();
        // Returns null when the click started nothing, which the invalid-input checks rely on.
        // Each call consumes the intent it returns, so a later call sees only newer starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void typingSuggestsTheCompanysCitiesAndAChoiceFillsInItsName() throws Exception {
        AutoCompleteTextView actv = type(open("Coopertalse"), "a");
        String[] nomes = new String[actv.getAdapter().getCount()];
        for (int i = 0; i < nomes.length; i++) {
            // Column 1 of each suggestion cursor is read as the city name.
            nomes[i] = ((Cursor) actv.getAdapter().getItem(i)).getString(1);
        }
        // every city of both companies holds an "a": only Coopertalse's are offered, the name that starts with it first
        assertEquals("Aracaju", nomes[0]);
        // Compared as sets, so order is checked only for the first entry.
        assertEquals(new HashSet<>(Arrays.asList("Aracaju", "Itabaiana", "Lagarto")), new HashSet<>(Arrays.asList(nomes)));
        // Looks up Itabaiana's position wherever the filter placed it, rather than assuming an
        // order.
        choose(actv, Arrays.asList(nomes).indexOf("Itabaiana"));
        assertEquals("Itabaiana", actv.getText().toString());
    }

    @Test
    public void choosingASuggestionOpensTheCitysLines() throws Exception {
        CidadesActivity activity = open("Coopetaju");
        // "est" puts Estância first, and committing it starts LinhasActivity at once without the
        // button.
        choose(type(activity, "est"), 0);
        Intent linhas = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinhasActivity.class.getName(), linhas.getComponent().getClassName());
        assertEquals("Estância", linhas.getStringExtra("sample2"));
        assertEquals("Coopetaju", linhas.getStringExtra("sample3"));
        assertEquals(219, linhas.getIntExtra("CodCidade", 0));
        // After starting the lines screen, the activity is expected to finish itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonOpensTheTypedCityOrSaysWhyNot() {
        CidadesActivity activity = open("Coopertalse");
        // Empty text gives its own toast and starts nothing.
        assertNull(clickButton(activity, ""));
        assertEquals("Por favor digite um destino válido", ShadowToast.getTextOfLatestToast());
        assertNull(clickButton(activity, "Paris"));
        assertEquals("Município inválido", ShadowToast.getTextOfLatestToast());
        // a part of a name matches in the query but is not a city
        ShadowToast.reset();
        // The reset matters because "Paris" left the same toast text, so only a toast from this
        // click can pass.
        assertNull(clickButton(activity, "Itaba"));
        assertEquals("Município inválido", ShadowToast.getTextOfLatestToast());
        Intent linhas = clickButton(activity, "Itabaiana");
        assertEquals("Itabaiana", linhas.getStringExtra("sample2"));
        assertEquals("Coopertalse", linhas.getStringExtra("sample3"));
        assertEquals(2, linhas.getIntExtra("CodCidade", 0));
    }

    @Test
    public void lastCityOfEachCompanyReachesItsOwnSchedule() throws Exception {
        // Each row holds a company, its last city and that city's expected CodCidade, for example
        // Coopetaju, Umbaúba, 221.
        String[][] ultimas = {{"Coopertalse", "Lagarto", "3"}, {"Coopetaju", "Umbaúba", "221"}};
        for (String[] ultima : ultimas) {
            // Each city is reached both by choosing a suggestion (false) and by the button (true),
            // on a fresh activity each time.
            for (boolean button : new boolean[]{false, true}) {
                CidadesActivity activity = open(ultima[0]);
                Intent linhas;
                if (button) {
                    linhas = clickButton(activity, ultima[1]);
                } else {
                    choose(type(activity, ultima[1]), 0);
                    linhas = shadowOf(activity).getNextStartedActivity();
                }
                assertEquals(Integer.parseInt(ultima[2]), linhas.getIntExtra("CodCidade", 0));
                LinhasActivity rotas = Robolectric.buildActivity(LinhasActivity.class, linhas).setup().get();
                ((ListView) rotas.findViewById(R.id.listViewRotas)).performItemClick(null, 0, 0);
                HorariosActivity horarios = Robolectric.buildActivity(HorariosActivity.class,
                        shadowOf(rotas).getNextStartedActivity()).setup().get();
                // The first line of each of these cities is expected to have exactly one departure
                // listed.
                assertEquals(1, ((ListView) horarios.findViewById(R.id.listViewHorarios)).getAdapter().getCount());
            }
        }
    }

    @Test
    public void adsAreNeverLoadedSoTheScreenLogsItAndGoesOn() {
        CidadesActivity activity = open("Coopertalse");
        assertEquals(View.VISIBLE, ((AdView) activity.findViewById(R.id.adView)).getVisibility());
        assertEquals("Itabaiana", clickButton(activity, "Itabaiana").getStringExtra("sample2"));
        // The interstitial's isLoaded returns false here, so the click logs this under tag "TAG"
        // and still starts the lines screen.
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    @Test
    public void isNetworkAvailableClosesTheScreen() {
        CidadesActivity activity = open("Coopetaju");
        // The test expects this call alone to finish the activity in the Robolectric environment.
        activity.isNetworkAvailable();
        assertTrue(activity.isFinishing());
    }
}
