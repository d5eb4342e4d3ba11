/*
 * Opens LinhasActivity for Aracaju under Coopertalse (CodCidade 1) and checks that the list holds
 * one row per line number. It also checks that tapping a row starts HorariosActivity with
 * "titleLinha" built as number, hyphen, name, and that Up finishes the screen.
 */
package com.welvovel.luizsouza.welvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinhasActivityTest {

    @Test
    public void listsTheCitysLinesAndOpensTheTappedOnesSchedule() {
        Intent it = new Intent().putExtra("sample2", "Aracaju").putExtra("sample3", "Coopertalse").putExtra("CodCidade", 1);
        LinhasActivity activity = Robolectric.buildActivity(LinhasActivity.class, it).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listViewRotas);
        // three departures of 0101 and one of 0102: a row a line
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("0102", ((TextView) row.findViewById(R.id.textNumLinha)).getText().toString());
        assertEquals("Aracaju/Orla", ((TextView) row.findViewById(R.id.textLinha)).getText().toString());

        // Tapping position 1 joins "0102" and "Aracaju/Orla" into "0102-Aracaju/Orla".
        list.performItemClick(row, 1, 0);
        Intent horarios = shadowOf(activity).getNextStartedActivity();
        assertEquals(HorariosActivity.class.getName(), horarios.getComponent().getClassName());
        assertEquals("0102-Aracaju/Orla", horarios.getStringExtra("titleLinha"));
        // CodCidade is passed through unchanged from the incoming intent.
        assertEquals(1, horarios.getIntExtra("CodCidade", 0));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
