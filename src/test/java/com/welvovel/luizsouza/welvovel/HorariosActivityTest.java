/*
 * Opens HorariosActivity for line "0101-Aracaju/Centro" in city 1 and checks the departure list as
 * the day spinner (spinnerDias) and the place spinner (spinnerLocal) change, including the
 * empty-state messages. Both spinners are driven through setSelection followed by idling the main
 * looper. Rows are read by binding adapter views directly rather than from what is on screen.
 */
package com.welvovel.luizsouza.welvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorariosActivityTest {

    private static HorariosActivity open() {
        // These are the extras LinhasActivity sends, as checked in LinhasActivityTest.
        Intent it = new Intent().putExtra("titleLinha", "0101-Aracaju/Centro").putExtra("CodCidade", 1);
        return Robolectric.buildActivity(HorariosActivity.class, it).setup().get();
    }

    private static void select(HorariosActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // The spinner's selection callback is posted, so the looper must run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView row(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate and bind a fresh row on each call.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void listsTheDeparturesOfTheChosenDayAndPlace() {
        HorariosActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.listViewHorarios);
        // Seg à Dom, Rdv. Velha: 00:00 is past but in the first minute of the day, 23:59 never is
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("00:00", row(list, 0, R.id.textView4).getText().toString());
        int first = row(list, 0, R.id.textView4).getCurrentTextColor();
        int last = row(list, 1, R.id.textView4).getCurrentTextColor();
        // The result depends on the clock. Between 00:00 and 00:00:59, 00:00 is green (next) and
        // 23:59 black; at any later minute 00:00 is grey (past) and 23:59 green. Both outcomes are
        // accepted.
        assertTrue(first == Color.GRAY && last == Color.GREEN || first == Color.GREEN && last == Color.BLACK);
        // Index of the green row: 0 in the first minute of the day, else 1.
        int green = first == Color.GREEN ? 0 : 1;
        TextView proxima = row(list, green, R.id.textViewPsaida);
        assertEquals(View.VISIBLE, proxima.getVisibility());
        assertEquals("Proxima saída", proxima.getText().toString());
        // the list opens on the next departure, and binding a row keeps the row the user chose
        assertEquals(green, list.getSelectedItemPosition());
        list.setSelection(1 - green);
        // Binding a row after moving the selection must not pull the selection back to the next
        // departure.
        row(list, 0, R.id.textView4);
        assertEquals(1 - green, list.getSelectedItemPosition());

        // Rdv. Nova: the N/P departure is left out
        select(activity, R.id.spinnerLocal, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("12:00", row(list, 0, R.id.textView4).getText().toString());
        // The single remaining row must still be enabled.
        assertTrue(list.getAdapter().isEnabled(0));

        // Seg à Sáb goes back to Rdv. Velha
        select(activity, R.id.spinnerDias, 1);
        // Choosing a new day resets the place spinner to its first entry.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinnerLocal)).getSelectedItemPosition());
        assertEquals("06:30", row(list, 0, R.id.textView4).getText().toString());

        // The Up button, android.R.id.home, is expected to finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saysWhenThereIsNothingToList() {
        HorariosActivity activity = open();
        TextView inexistente = (TextView) activity.findViewById(R.id.textViewInexistente);
        // Place position 2 has no departures, so the message shows and the list is hidden.
        select(activity, R.id.spinnerLocal, 2);
        assertEquals("Nenhum veículo passa por este local!", inexistente.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.listViewHorarios).getVisibility());

        // Day position 2 has no schedule at all, so the place spinner is hidden as well.
        select(activity, R.id.spinnerDias, 2);
        assertEquals("Não existe horário disponivel para esta opção!", inexistente.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.spinnerLocal).getVisibility());
    }
}
