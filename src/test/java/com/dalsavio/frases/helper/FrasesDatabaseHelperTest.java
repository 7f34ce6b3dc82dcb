/*
 * Tests FrasesDatabaseHelper against the Spanish database, and Utils' mapping from language codes
 * to database names. Each test gets a fresh helper, and the assertions pin the seeded table to
 * eight rows with id 3 among them. The tests cover saving and deleting with their boolean results,
 * the fallback for an unknown id, filtering of favourites, and the day-based order seed kept in
 * the "prefs" preferences.
 */
package com.dalsavio.frases.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsavio.frases.model.Estado;
import com.dalsavio.frases.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrasesDatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrasesDatabaseHelper helper = new FrasesDatabaseHelper(context, "jokes_db_es");

    private static List<Integer> ids(List<Estado> estados) {
        List<Integer> ids = new ArrayList<>();
        for (Estado estado : estados) {
            ids.add(estado.getId());
        }
        return ids;
    }

    @Test
    public void savesDeletesAndTellsWhenEmpty() {
        Estado nueva = new Estado();
        nueva.setEstado("Una frase más.");
        // saveEstado is expected to return true and add one row to the eight in the seeded table,
        // giving nine.
        assertTrue(helper.saveEstado(nueva));
        List<Estado> all = helper.getAllEstados();
        assertEquals(9, all.size());
        assertFalse(helper.estaVacia());

        // Every stored id is deleted in turn, and each call must return true. Deleting the first
        // id again finds nothing and returns false, and only then is the table empty.
        for (int id : ids(all)) {
            assertTrue(helper.deleteEstado(id));
        }
        assertFalse(helper.deleteEstado(all.get(0).getId()));
        assertTrue(helper.estaVacia());
    }

    @Test
    public void unknownIdFallsBackToAStoredRow() {
        // An id of 999 is expected to give some stored row instead of null, and reading that row
        // again by its own id must give the same text.
        Estado estado = helper.getEstado(999);
        assertTrue(ids(helper.getAllEstados()).contains(estado.getId()));
        assertEquals(helper.getEstado(estado.getId()).getEstado(), estado.getEstado());
    }

    @Test
    public void favouritesAreOnlyTheMarkedRows() {
        // Marking id 3 must make it the only favourite, and unmarking it must leave the favourites
        // list empty.
        helper.updateFavorito(3, true);
        List<Estado> favoritos = helper.getAllEstadosFavoritos();
        assertEquals(1, favoritos.size());
        assertEquals(3, favoritos.get(0).getId());
        assertTrue(helper.getEstado(3).isFavorito());
        helper.updateFavorito(3, false);
        assertTrue(helper.getAllEstadosFavoritos().isEmpty());
    }

    @Test
    public void orderStaysWithinADayAndChangesSeedOnANewOne() {
        // Two reads on the same day must return the ids in the same order.
        List<Integer> first = ids(helper.getAllEstados());
        assertEquals(first, ids(helper.getAllEstados()));

        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Moving checked back by 86400000 ms, one day of 24 × 60 × 60 × 1000 ms, makes the next
        // read see a new day. That read is expected to leave 2 under rand.
        prefs.edit().putLong("checked", prefs.getLong("checked", 0) - 86400000L).commit();
        helper.getAllEstados();
        assertEquals(2, prefs.getInt("rand", 1));
    }

    @Test
    public void databaseNamesMapTheFiveLanguagesAndElseEnglish() {
        Utils utils = new Utils(context);
        String[] codes = {"es", "en", "de", "fr", "pt"};
        // Each of the five codes must map to jokes_db_ plus the code, both when passed in and when
        // read from the language key of "estados".
        for (String code : codes) {
            assertEquals("jokes_db_" + code, utils.getDatabaseName(code));
            context.getSharedPreferences("estados", Context.MODE_PRIVATE).edit().putString("language", code).commit();
            assertEquals("jokes_db_" + code, utils.getDatabaseName());
        }
        // An unsupported code such as it falls back to jokes_db_en by either route.
        assertEquals("jokes_db_en", utils.getDatabaseName("it"));
        context.getSharedPreferences("estados", Context.MODE_PRIVATE).edit().putString("language", "it").commit();
        assertEquals("jokes_db_en", utils.getDatabaseName());
    }
}
