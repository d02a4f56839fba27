/*
 * Keeps the tuning data for Tessera objects and the starting 6 by 6 board in one shared object,
 * created lazily through a holder class and filled by init(). The private constructor only runs
 * the field initializers, so init() must run once before the other getters return useful values.
 * init() sets the counters and cadences, fills tInit with starting layouts through
 * tesseraIniziale, draws the caso index, and builds 15 rows of 36 Tessera objects in the static
 * fase table, turning comma-separated strings into int arrays with parseOrdine. Readers then take
 * a row with getFase(int), a cadence with getTimer and the drawn layout with getTInitCaso. The
 * fase table is static, so every caller shares it and setFase replaces it for all.
 */
package com.melberen.incrediblecastle.estrattore;

import android.content.Context;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.Tessera;
import com.melberen.incrediblecastle.resources.ConfManager;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * Serializing an instance writes its instance fields: the counters, cadences, maxPartita, tInit,
 * caso and cm. It does not write fase, because static fields are never part of Java serialization.
 * Whatever process reads the object back still needs fase filled in memory, either by init() or by
 * setFase, before getFase returns Tessera objects.
 */
@SuppressWarnings("unused")
public class Configuratore implements Serializable
{
    /**
     * Fixed stream identifier. If it is changed, streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6651733081361281623L;
    /**
     * Phase table indexed as fase[phase][id]: 15 rows of 36 slots. init() stores at slot k the
     * Tessera built with id k, so the second index doubles as the id. Being static, it is shared
     * by all references and readable through getFase(int) without an instance.
     */
    private static Tessera[][] fase;
    /**
     * Set to 10 by init(). This class reads it only through its getter.
     */
    private int numeroFasi;
    /**
     * One slot per id 0-35, matching the 36 columns of fase. The initializer leaves 36 zeros and
     * init() sets every slot to -1. getMaxPartita hands out this very array, so writes through it
     * change the stored values.
     */
    private int [] maxPartita = new int[36];
    /**
     * Taken from ConfManager.getInstance() when the single instance is constructed, that is on the
     * first getInstance call. setCm can replace it later.
     */
    private ConfManager cm = ConfManager.getInstance();

    /**
     * getTimer returns these for MENHIR0 to MENHIR4, one field per constant in order. They are 0
     * until init() sets them.
     */
    private short turniM0;
    private short turniM1;
    private short turniM2;
    private short turniM3;
    private short turniM4;
    /**
     * The four numeroPassi counts all start at 20 in init() and are only read here through their
     * getters.
     */
    private int numeroPassiImplosione;
    private int numeroPassiBloccoDeambulante;
    private int numeroPassiNuovoFulmine;
    private int numeroPassiNuovaTessera;
    /**
     * Set to 1 by init(). Only exposed through its getter and setter.
     */
    private int tipoGruppo;
    /**
     * Starting layouts stored as tInit[layout][row][column], each cell holding an id or -1 for an
     * empty cell. It stays null until init() allocates nConf layouts of 6 by 6, so before that
     * getTInit returns null and getTInitCaso throws NullPointerException.
     */
    private int[][][] tInit;
    /**
     * Set to 3 by init(). Only exposed through its getter and setter.
     */
    private int nFulminiInit;
    /**
     * Number of layouts init() allocates in tInit, and the upper bound for the random caso draw.
     */
    private int nConf;
    /**
     * 0-based index of the layout getTInitCaso returns. It is drawn from 0 to nConf - 1 by init()
     * and redrawn by setNconf.
     */
    private int caso;

    static {
        // Array.newInstance with two lengths builds a Tessera[15][36], the same as new
        // Tessera[15][36], with every slot null. This runs when the class loads, before any
        // instance exists, so getFase(int) works even before init() but then yields rows of nulls.
        fase = (Tessera[][]) Array.newInstance(Tessera.class, 15, 36);
    }

    /**
     * Lazy holder: the nested class is initialized, and the private constructor runs, the first
     * time either getInstance reads INSTANCE. The JVM initializes a class once, so every caller
     * receives the same object.
     */
    private static class ConfiguratoreHolder {private static Configuratore INSTANCE = new Configuratore();}

    /**
     * Private so that only the holder creates the instance. It leaves every field at its declared
     * or default value, which is why init() has to follow.
     */
    private Configuratore() {
    }

    /**
     * Returns the same object as the no-argument overload.
     */
    public static Configuratore getInstance(Context contesto) {
        return ConfiguratoreHolder.INSTANCE;
    }

    /**
     * Does not call init(). Whichever caller gets the object first has to run init() before values
     * are read, or getTimer returns 0 for the MENHIR constants and fase rows hold nulls.
     */
    public static Configuratore getInstance() {
        return ConfiguratoreHolder.INSTANCE;
    }

    /**
     * Returns the stored row directly, not a copy, so changes to its slots are seen by every
     * caller. indice must lie within the current table, 0-14 for the array built at class load, or
     * the access throws ArrayIndexOutOfBoundsException. After init(), slot j of the row holds the
     * Tessera with id j.
     */
    public static Tessera [] getFase(int indice) {
        return fase[indice];
    }

    /**
     * Maps a constant to a cadence in three ways. The five MENHIR constants return the matching
     * turniM field. The six timer-block constants return a fixed 4. Anything else returns -1, so a
     * caller can tell an unmapped value apart from a real cadence.
     */
    public short getTimer(int idx)
    {   // ritorna la cadenza di comparsa delle varie tessere.
        // Each branch assigns s before the break, and the default covers every other value, so s
        // is always set when the switch ends.
        short s;
        switch(idx)
        {
            case Constants.MENHIR0: s = turniM0; break;
            case Constants.MENHIR1: s = turniM1; break;
            case Constants.MENHIR2: s = turniM2; break;
            case Constants.MENHIR3: s = turniM3; break;
            case Constants.MENHIR4: s = turniM4; break;

            case Constants.BLOCCO_TIMER_BLU:
            case Constants.BLOCCO_TIMER_ROSSO:
            case Constants.BLOCCO_DEAMBULANTE_TIMER_BLU:
            case Constants.BLOCCO_DEAMBULANTE_TIMER_ROSSO:
            case Constants.BLOCCO_NINJA_TIMER_BLU:
            // The blue and red variants of all three timer blocks fall through to this one branch.
            // They get 4 whatever init() or the setters did, since no field is read here.
            case Constants.BLOCCO_NINJA_TIMER_ROSSO: s = 4; break;

            // Java requires case labels to be distinct compile-time constants, so each Constants
            // value lands in exactly one branch.
            default: s = -1;
        }
        return s;
    }

    // estrapola i numeri da una stringa delimitata da virgole
    private int[] parseOrdine(String ordine) {
    	// Roles of the locals: da is the start of the current segment, virgola is the next comma
    	// or -1, fine is the last non-space index of the segment, and n counts the values parsed
    	// so far. Tracing "1,2,3": commas at 1 and 3 give "1" and "2" through the first branch,
    	// with da moving to 2 and then 4. The next search returns -1, the second branch parses "3"
    	// starting at 4, and the loop ends with n = 3.
    	int da = 0, virgola = 0, fine, n =0, ritorno[];
    	// The buffer has ten slots, so a string may hold at most ten values; an eleventh would
    	// throw ArrayIndexOutOfBoundsException.
    	int ordini[]=new int[10]; // abbastanza per il momento...

    	// The loop stops only after a search finds no further comma. The final segment is parsed
    	// in that same last pass by the else branch.
    	while (virgola != -1) {
    		// Starting the search at da skips commas that have already been consumed.
    		virgola = ordine.indexOf(',', da);
    		// Leading spaces are skipped by advancing da, and trailing ones by pulling fine back
    		// from the comma. For " 12 ,3", da moves from 0 to 1, fine moves from 3 to 2, and
    		// substring(1, 3) gives "12"; the last pass then gives 3.
    		if (virgola != -1) {
    			while (ordine.charAt(da) == ' ') da++;
    			// fine starts just before the comma, so the comma itself is never part of the
    			// parsed text.
    			fine = virgola-1;
    			while (ordine.charAt(fine) == ' ') fine--;
           		// Integer.parseInt throws NumberFormatException unless the segment is an optional
           		// sign followed by digits. An empty segment does this too: in "1,,2" the second
           		// pass gets substring(2, 2), which is empty.
           		ordini[n] =  Integer.parseInt(ordine.substring(da, fine+1));
           		n++;
           		// Moving past the comma sets up the next segment and the next search.
           		da = virgola + 1;
    		}
            else if (ordine.length() > 0) {
                while (ordine.charAt(da) == ' ') da++;
                // For the last segment the end is the final character of the string. With no comma
                // at all this branch parses the whole input, so "5" gives {5}. The length check
                // keeps the empty string out of this branch.
                fine = ordine.length()-1;
                while (ordine.charAt(fine) == ' ') fine--;
                // Uses the same trimming as the comma branch, so " 7 " gives 7.
                ordini[n] =  Integer.parseInt(ordine.substring(da, fine + 1));
                n++;
            }
           }
    	// The result is sized to exactly n values. An empty string finds no comma and has zero
    	// length, so it returns a zero-length array rather than null; init() passes "" for most
    	// slots. Each call allocates a new array, so no two Tessera objects share the same ord
    	// array.
    	ritorno = new int[n];
    		// Only the n filled slots are copied; the rest of the ten-slot buffer is dropped.
    		for (int i = 0; i < n; i++) {
    			ritorno[i] = ordini[i];
    		}
    	return ritorno;
    }

    /**
     * configurazione is 1-based (1 means tInit[0]), while the caso field is 0-based. If r or c
     * is -1, a random cell of the 6 by 6 board is drawn until an empty one (value -1) is found.
     * That loop only ends if at least one cell is still -1. With explicit coordinates the cell is
     * overwritten whatever it held.
     */
    private void tesseraIniziale(int configurazione, int r, int c, int id) {
        // Read only on the random path. It turns true once a draw lands on a free cell.
        boolean collocata = false;
        if (r == -1 || c == -1) {
            while (!collocata) {
                // Math.random() returns a value in [0, 1), so multiplying by 6 and truncating
                // gives a row and a column in 0-5, each value equally likely. A draw that lands on
                // an occupied cell is thrown away and the pair is drawn again.
                int i = (int) (Math.random() * 6), j = (int) (Math.random() * 6);
                if (tInit[configurazione - 1][i][j] == -1) {
                    collocata = true;
                    // The id goes into the layout chosen by configurazione; with the single layout
                    // built by init(), that is always tInit[0].
                    tInit[configurazione - 1][i][j] = id;
                }
            }
        } else
            tInit[configurazione - 1][r][c] = id;
    }

    /**
     * Resets every field it touches and rebuilds every fase row. A second call therefore discards
     * values set earlier through the setters, gives new random positions in tInit and redraws
     * caso. The order inside matters: nConf is set before tInit is allocated, every cell is set to
     * -1 before tesseraIniziale runs, and caso is drawn only once nConf is known.
     */
    public void init() {
        numeroFasi = 10;
        nFulminiInit = 3;
        tipoGruppo = 1;
        // Cadences that getTimer hands out for MENHIR0 to MENHIR4. Each of the first four is three
        // times the next (243 = 3 x 81, 81 = 3 x 27, 27 = 3 x 9), and the last is 4.
        turniM0 = 243;
        turniM1 = 81;
        turniM2 = 27;
        turniM3 = 9;
        turniM4 = 4;
        // All four step counts start out equal.
        numeroPassiImplosione = 20;
        numeroPassiBloccoDeambulante = 20;
        numeroPassiNuovoFulmine = 20;
        numeroPassiNuovaTessera = 20;
            // All 36 slots, one per id, start at -1. The array keeps the length 36 it got from the
            // field initializer, so it and the 36 columns of fase have to change together if the
            // id range grows.
            maxPartita[ 0]=-1; maxPartita[ 1]=-1; maxPartita[ 2]=-1; maxPartita[ 3]=-1;
            maxPartita[ 4]=-1; maxPartita[ 5]=-1; maxPartita[ 6]=-1; maxPartita[ 7]=-1;
            maxPartita[ 8]=-1; maxPartita[ 9]=-1; maxPartita[10]=-1; maxPartita[11]=-1;
            maxPartita[12]=-1; maxPartita[13]=-1; maxPartita[14]=-1; maxPartita[15]=-1;
            maxPartita[16]=-1; maxPartita[17]=-1; maxPartita[18]=-1; maxPartita[19]=-1;
            maxPartita[20]=-1; maxPartita[21]=-1; maxPartita[22]=-1; maxPartita[23]=-1;
            maxPartita[24]=-1; maxPartita[25]=-1; maxPartita[26]=-1; maxPartita[27]=-1;
            maxPartita[28]=-1; maxPartita[29]=-1; maxPartita[30]=-1; maxPartita[31]=-1;
            maxPartita[32]=-1; maxPartita[33]=-1; maxPartita[34]=-1; maxPartita[35]=-1;

        // Only one layout, so the caso draw below always yields 0.
        nConf = 1;
        // Java fills the new array with zeros, and 0 is one of the ids placed below. The loop that
        // follows therefore has to set every cell to -1 first; otherwise tesseraIniziale's random
        // path would find no cell equal to -1 and never return.
        tInit = new int[nConf][6][6];


        // Rows and columns form the outer loops and layouts the inner one, so every one of the
        // nConf layouts gets all 36 cells set to -1.
        for (int i = 0; i < 6; i++) {
            for(int j = 0; j< 6; j++)
                for (int h = 0; h < nConf; h++)
                    tInit[h][i][j] = -1;
        }
        // disposizione iniziale: le prime due in posizione fissa, le altre in caselle libere casuali
        tesseraIniziale(1, 3, 2, 0);
        tesseraIniziale(1, 3, 3, 0);
        // The random placements run after the fixed ones, which keeps them off row 3, columns 2
        // and 3, because those cells no longer hold -1. If the fixed calls came later, they could
        // overwrite an id already placed there, since the explicit path ignores what a cell holds.
        tesseraIniziale(1, -1,-1, 0);
        tesseraIniziale(1, -1,-1, 0);
        tesseraIniziale(1, -1,-1, 0);
        // Twelve ids go onto 36 cells, two fixed and ten random, so at least 24 cells stay -1 and
        // each random search ends. The ids placed are five 0s, three 1s, one 2, two 17s and one
        // 29.
        tesseraIniziale(1, -1,-1, 1);
        tesseraIniziale(1, -1,-1, 1);
        tesseraIniziale(1, -1,-1, 1);
        tesseraIniziale(1, -1,-1, 2);
        tesseraIniziale(1, -1,-1, 17);
        tesseraIniziale(1, -1,-1, 17);
        tesseraIniziale(1, -1,-1, 29);

        // (int)(Math.random() * nConf) truncates a value in [0, nConf) to a whole number from 0 to
        // nConf - 1. With nConf = 1 the result is 0, so getTInitCaso returns tInit[0].
        caso = (int) (Math.random()*nConf);

        // quantita, ord and maxFase are assigned inside each constructor call, so the arguments
        // read like labelled columns. Each call passes the value just assigned, exactly as if the
        // literal were written directly, and the locals are not read anywhere else.
        int quantita, maxFase;
		int[] ord;

        // Row 0: only id 0 has a nonzero quantita (100) and the only non-empty ord, {1, 2, 3}.
        // Slots are written by explicit index, so the statement order within a row (17 after 26
        // here) does not matter. Each id 0-35 still has to appear once per row, or its slot stays
        // null.
        fase[0][0] = new Tessera(0,  quantita = 100,  ord = parseOrdine("1,2,3"), maxFase = 999, false);
        fase[0][1] = new Tessera(1,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][2] = new Tessera(2,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][3] = new Tessera(3,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][4] = new Tessera(4,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][5] = new Tessera(5,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][6] = new Tessera(6,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][7] = new Tessera(7,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][8] = new Tessera(8,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][9] = new Tessera(9,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][10]= new Tessera(10, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][11]= new Tessera(11, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][12]= new Tessera(12, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][13]= new Tessera(13, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][14]= new Tessera(14, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][15]= new Tessera(15, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][16]= new Tessera(16, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][18]= new Tessera(18, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][20]= new Tessera(20, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][24]= new Tessera(24, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][22]= new Tessera(22, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][26]= new Tessera(26, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][17]= new Tessera(17, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][19]= new Tessera(19, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][21]= new Tessera(21, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][25]= new Tessera(25, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][23]= new Tessera(23, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][27]= new Tessera(27, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][28]= new Tessera(28, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        // In rows 0 to 9 id 29 passes true as the last argument; in this row it is the only slot
        // that does.
        fase[0][29]= new Tessera(29, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, true);
        fase[0][30]= new Tessera(30, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][31]= new Tessera(31, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][32]= new Tessera(32, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][33]= new Tessera(33, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][34]= new Tessera(34, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[0][35]= new Tessera(35, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);

        // Row 1 differs from row 0 in two ids. Id 0 keeps quantita 100 but its ord becomes empty,
        // and id 1 gets quantita 20 with ord {1}. The quantita values in this row sum to 120.
        fase[1][0] = new Tessera(0,  quantita = 100,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][1] = new Tessera(1,  quantita = 20,   ord = parseOrdine("1"),    maxFase = 999, false);
        fase[1][2] = new Tessera(2,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][3] = new Tessera(3,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][4] = new Tessera(4,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][5] = new Tessera(5,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][6] = new Tessera(6,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][7] = new Tessera(7,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][8] = new Tessera(8,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][9] = new Tessera(9,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][10]= new Tessera(10, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][11]= new Tessera(11, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][12]= new Tessera(12, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][13]= new Tessera(13, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][14]= new Tessera(14, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][15]= new Tessera(15, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][16]= new Tessera(16, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][18]= new Tessera(18, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][20]= new Tessera(20, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][22]= new Tessera(22, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][24]= new Tessera(24, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][26]= new Tessera(26, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][17]= new Tessera(17, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][19]= new Tessera(19, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][21]= new Tessera(21, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][23]= new Tessera(23, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][25]= new Tessera(25, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][27]= new Tessera(27, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][28]= new Tessera(28, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][29]= new Tessera(29, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, true);
        fase[1][30]= new Tessera(30, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][31]= new Tessera(31, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][32]= new Tessera(32, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][33]= new Tessera(33, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][34]= new Tessera(34, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[1][35]= new Tessera(35, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);

        // Row 2 keeps ids 0 and 1 at 100 and 20, both now with empty ord. It adds nonzero quantita
        // for id 2 (4), id 15 (3), id 20 (3), id 21 (10), id 29 (5) and id 35 (1). Non-empty ord
        // lists go to id 15 {5}, id 21 {4} and id 29 {1, 2, 3}. Sum: 100 + 20 + 4 + 3 + 3 + 10 + 5
        // + 1 = 146.
        fase[2][0] = new Tessera(0,  quantita = 100,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][1] = new Tessera(1,  quantita = 20,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][2] = new Tessera(2,  quantita = 4,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][3] = new Tessera(3,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][4] = new Tessera(4,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][5] = new Tessera(5,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][6] = new Tessera(6,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][7] = new Tessera(7,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][8] = new Tessera(8,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][9] = new Tessera(9,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][10]= new Tessera(10, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][11]= new Tessera(11, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][12]= new Tessera(12, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][13]= new Tessera(13, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][14]= new Tessera(14, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        // This slot and fase[3][2] pass 9993 as maxFase; every other slot in rows 0-4 passes 999.
        fase[2][15]= new Tessera(15, quantita = 3,    ord = parseOrdine("5"),    maxFase = 9993, false);
        fase[2][16]= new Tessera(16, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][18]= new Tessera(18, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][20]= new Tessera(20, quantita = 3,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][22]= new Tessera(22, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][24]= new Tessera(24, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][26]= new Tessera(26, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][17]= new Tessera(17, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][19]= new Tessera(19, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][21]= new Tessera(21, quantita = 10,   ord = parseOrdine("4"),    maxFase = 999, false);
        fase[2][23]= new Tessera(23, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][25]= new Tessera(25, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][27]= new Tessera(27, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][28]= new Tessera(28, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][29]= new Tessera(29, quantita = 5,    ord = parseOrdine("1,2,3"), maxFase = 999, true);
        fase[2][30]= new Tessera(30, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][31]= new Tessera(31, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][32]= new Tessera(32, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][33]= new Tessera(33, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][34]= new Tessera(34, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[2][35]= new Tessera(35, quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);

        // Row 3 keeps ids 0-2 at 100, 20 and 4 and adds id 3 at 1 and id 24 at 4. It lowers id 20
        // to 1 and id 21 to 9 and sets id 35 back to 0. Id 29 keeps quantita 5 but its ord shrinks
        // to {1}. Sum: 100 + 20 + 4 + 1 + 3 + 1 + 4 + 9 + 5 = 147.
        fase[3][0] = new Tessera(0,  quantita = 100,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][1] = new Tessera(1,  quantita = 20,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][2] = new Tessera(2,  quantita = 4,    ord = parseOrdine(""),     maxFase = 9993, false);
        fase[3][3] = new Tessera(3,  quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][4] = new Tessera(4,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][5] = new Tessera(5,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][6] = new Tessera(6,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][7] = new Tessera(7,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][8] = new Tessera(8,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][9] = new Tessera(9,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][10]= new Tessera(10, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][11]= new Tessera(11, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][12]= new Tessera(12, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][13]= new Tessera(13, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][14]= new Tessera(14, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][15]= new Tessera(15, quantita = 3,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][16]= new Tessera(16, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][18]= new Tessera(18, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][20]= new Tessera(20, quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][22]= new Tessera(22, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][24]= new Tessera(24, quantita = 4,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][26]= new Tessera(26, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][17]= new Tessera(17, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][19]= new Tessera(19, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][21]= new Tessera(21, quantita = 9,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][23]= new Tessera(23, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][25]= new Tessera(25, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][27]= new Tessera(27, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][28]= new Tessera(28, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][29]= new Tessera(29, quantita = 5,    ord = parseOrdine("1"),    maxFase = 999, true);
        // Id 30 passes true while its quantita stays 0. Rows 3 and 5 are the only rows with two
        // true flags.
        fase[3][30]= new Tessera(30, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, true);
        fase[3][31]= new Tessera(31, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][32]= new Tessera(32, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][33]= new Tessera(33, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][34]= new Tessera(34, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[3][35]= new Tessera(35, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);

        // Row 4 follows row 3 but sets id 0 to 95, id 2 to 5, id 24 to 5 and id 29 to 10, with ord
        // {1}. Id 30 is false again, so id 29 is the only true flag, and no maxFase differs from
        // 999. Sum: 95 + 20 + 5 + 1 + 3 + 1 + 5 + 9 + 10 = 149.
        fase[4][0] = new Tessera(0,  quantita = 95,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][1] = new Tessera(1,  quantita = 20,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][2] = new Tessera(2,  quantita = 5,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][3] = new Tessera(3,  quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][4] = new Tessera(4,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][5] = new Tessera(5,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][6] = new Tessera(6,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][7] = new Tessera(7,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][8] = new Tessera(8,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][9] = new Tessera(9,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][10]= new Tessera(10, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][11]= new Tessera(11, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][12]= new Tessera(12, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][13]= new Tessera(13, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][14]= new Tessera(14, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][15]= new Tessera(15, quantita = 3,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][16]= new Tessera(16, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][18]= new Tessera(18, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][20]= new Tessera(20, quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][22]= new Tessera(22, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][24]= new Tessera(24, quantita = 5,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][26]= new Tessera(26, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][17]= new Tessera(17, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][19]= new Tessera(19, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][21]= new Tessera(21, quantita = 9,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][23]= new Tessera(23, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][25]= new Tessera(25, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][27]= new Tessera(27, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][28]= new Tessera(28, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][29]= new Tessera(29, quantita = 10,   ord = parseOrdine("1"),    maxFase = 999, true);
        fase[4][30]= new Tessera(30, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][31]= new Tessera(31, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][32]= new Tessera(32, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][33]= new Tessera(33, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][34]= new Tessera(34, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[4][35]= new Tessera(35, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);

        // Row 5 lowers id 0 to 30 and id 1 to 10. It is the first row where maxFase falls below
        // 999: 4 for id 2 (quantita 7) and 7 for id 15 (quantita 3, ord {2}). Ids 17 (3), 21 (11)
        // and 35 (1) are nonzero, and ids 20 and 24 are back to 0. Sum: 30 + 10 + 7 + 1 + 3 + 3 +
        // 11 + 5 + 1 = 71.
        fase[5][0] = new Tessera(0,  quantita = 30,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][1] = new Tessera(1,  quantita = 10,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][2] = new Tessera(2,  quantita = 7,    ord = parseOrdine(""),     maxFase = 4, false);
        fase[5][3] = new Tessera(3,  quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][4] = new Tessera(4,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][5] = new Tessera(5,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][6] = new Tessera(6,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][7] = new Tessera(7,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][8] = new Tessera(8,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][9] = new Tessera(9,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][10]= new Tessera(10, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][11]= new Tessera(11, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][12]= new Tessera(12, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][13]= new Tessera(13, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][14]= new Tessera(14, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][15]= new Tessera(15, quantita = 3,    ord = parseOrdine("2"),    maxFase = 7, false);
        fase[5][16]= new Tessera(16, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][18]= new Tessera(18, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][20]= new Tessera(20, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][22]= new Tessera(22, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][24]= new Tessera(24, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][26]= new Tessera(26, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][17]= new Tessera(17, quantita = 3,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][19]= new Tessera(19, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][21]= new Tessera(21, quantita = 11,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][23]= new Tessera(23, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][25]= new Tessera(25, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][27]= new Tessera(27, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][28]= new Tessera(28, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][29]= new Tessera(29, quantita = 5,    ord = parseOrdine(""),     maxFase = 999, true);
        fase[5][30]= new Tessera(30, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][31]= new Tessera(31, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][32]= new Tessera(32, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[5][33]= new Tessera(33, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        // Id 34 passes true here with quantita 0; in every other row it passes false.
        fase[5][34]= new Tessera(34, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, true);
        fase[5][35]= new Tessera(35, quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);

        // Row 6 keeps row 5's values for ids 0, 1, 2 and 15, including maxFase 4 and 7. It raises
        // id 3 to 3 and id 35 to 5, sets ids 20 and 24 to 1, and drops ids 17 and 21 to 0. Id 34
        // is false again. Sum: 30 + 10 + 7 + 3 + 3 + 1 + 1 + 5 + 5 = 65.
        fase[6][0] = new Tessera(0,  quantita = 30,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][1] = new Tessera(1,  quantita = 10,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][2] = new Tessera(2,  quantita = 7,    ord = parseOrdine(""),     maxFase = 4, false);
        fase[6][3] = new Tessera(3,  quantita = 3,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][4] = new Tessera(4,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][5] = new Tessera(5,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][6] = new Tessera(6,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][7] = new Tessera(7,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][8] = new Tessera(8,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][9] = new Tessera(9,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][10]= new Tessera(10, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][11]= new Tessera(11, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][12]= new Tessera(12, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][13]= new Tessera(13, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][14]= new Tessera(14, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][15]= new Tessera(15, quantita = 3,    ord = parseOrdine("2"),    maxFase = 7, false);
        fase[6][16]= new Tessera(16, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][18]= new Tessera(18, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][20]= new Tessera(20, quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][22]= new Tessera(22, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][24]= new Tessera(24, quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][26]= new Tessera(26, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][17]= new Tessera(17, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][19]= new Tessera(19, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][21]= new Tessera(21, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][23]= new Tessera(23, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][25]= new Tessera(25, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][27]= new Tessera(27, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][28]= new Tessera(28, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][29]= new Tessera(29, quantita = 5,    ord = parseOrdine(""),     maxFase = 999, true);
        fase[6][30]= new Tessera(30, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][31]= new Tessera(31, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][32]= new Tessera(32, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][33]= new Tessera(33, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][34]= new Tessera(34, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[6][35]= new Tessera(35, quantita = 5,    ord = parseOrdine(""),     maxFase = 999, false);

        // Row 7 keeps id 15's ord {2} but with quantita 2 and maxFase 999, so every slot in this
        // row passes 999. Id 2 is 6, id 20 is 6, id 17 is 5, id 21 is 5 and id 35 is 4. Sum: 30 +
        // 10 + 6 + 1 + 2 + 6 + 1 + 5 + 5 + 5 + 4 = 75.
        fase[7][0] = new Tessera(0,  quantita = 30,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][1] = new Tessera(1,  quantita = 10,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][2] = new Tessera(2,  quantita = 6,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][3] = new Tessera(3,  quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][4] = new Tessera(4,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][5] = new Tessera(5,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][6] = new Tessera(6,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][7] = new Tessera(7,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][8] = new Tessera(8,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][9] = new Tessera(9,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][10]= new Tessera(10, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][11]= new Tessera(11, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][12]= new Tessera(12, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][13]= new Tessera(13, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][14]= new Tessera(14, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][15]= new Tessera(15, quantita = 2,    ord = parseOrdine("2"),    maxFase = 999, false);
        fase[7][16]= new Tessera(16, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][18]= new Tessera(18, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][20]= new Tessera(20, quantita = 6,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][22]= new Tessera(22, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][24]= new Tessera(24, quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][26]= new Tessera(26, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][17]= new Tessera(17, quantita = 5,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][19]= new Tessera(19, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][21]= new Tessera(21, quantita = 5,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][23]= new Tessera(23, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][25]= new Tessera(25, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][27]= new Tessera(27, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][28]= new Tessera(28, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][29]= new Tessera(29, quantita = 5,    ord = parseOrdine(""),     maxFase = 999, true);
        fase[7][30]= new Tessera(30, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][31]= new Tessera(31, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][32]= new Tessera(32, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][33]= new Tessera(33, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][34]= new Tessera(34, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[7][35]= new Tessera(35, quantita = 4,    ord = parseOrdine(""),     maxFase = 999, false);

        // Row 8 restores maxFase 4 on id 2 (quantita 5) and 7 on id 15 (quantita 3, ord {2}). It
        // sets ids 16 and 17 to 3 each, ids 20 and 21 to 6, id 24 to 1 and id 34 to 2 with its
        // flag false, and id 35 to 0. Sum: 30 + 10 + 5 + 1 + 3 + 3 + 6 + 1 + 3 + 6 + 5 + 2 = 75.
        fase[8][0] = new Tessera(0,  quantita = 30,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][1] = new Tessera(1,  quantita = 10,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][2] = new Tessera(2,  quantita = 5,    ord = parseOrdine(""),     maxFase = 4, false);
        fase[8][3] = new Tessera(3,  quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][4] = new Tessera(4,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][5] = new Tessera(5,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][6] = new Tessera(6,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][7] = new Tessera(7,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][8] = new Tessera(8,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][9] = new Tessera(9,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][10]= new Tessera(10, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][11]= new Tessera(11, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][12]= new Tessera(12, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][13]= new Tessera(13, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][14]= new Tessera(14, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][15]= new Tessera(15, quantita = 3,    ord = parseOrdine("2"),    maxFase = 7, false);
        fase[8][16]= new Tessera(16, quantita = 3,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][18]= new Tessera(18, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][20]= new Tessera(20, quantita = 6,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][22]= new Tessera(22, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][24]= new Tessera(24, quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][26]= new Tessera(26, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][17]= new Tessera(17, quantita = 3,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][19]= new Tessera(19, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][21]= new Tessera(21, quantita = 6,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][23]= new Tessera(23, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][25]= new Tessera(25, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][27]= new Tessera(27, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][28]= new Tessera(28, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][29]= new Tessera(29, quantita = 5,    ord = parseOrdine(""),     maxFase = 999, true);
        fase[8][30]= new Tessera(30, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][31]= new Tessera(31, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][32]= new Tessera(32, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][33]= new Tessera(33, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][34]= new Tessera(34, quantita = 2,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[8][35]= new Tessera(35, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);

        // Row 9 is row 8 with two changes: id 0 rises from 30 to 50 and id 34 falls from 2 to 0,
        // so the sum goes from 75 to 93.
        fase[9][0] = new Tessera(0,  quantita = 50,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][1] = new Tessera(1,  quantita = 10,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][2] = new Tessera(2,  quantita = 5,    ord = parseOrdine(""),     maxFase = 4, false);
        fase[9][3] = new Tessera(3,  quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][4] = new Tessera(4,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][5] = new Tessera(5,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][6] = new Tessera(6,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][7] = new Tessera(7,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][8] = new Tessera(8,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][9] = new Tessera(9,  quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][10]= new Tessera(10, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][11]= new Tessera(11, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][12]= new Tessera(12, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][13]= new Tessera(13, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][14]= new Tessera(14, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][15]= new Tessera(15, quantita = 3,    ord = parseOrdine("2"),    maxFase = 7, false);
        fase[9][16]= new Tessera(16, quantita = 3,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][18]= new Tessera(18, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][20]= new Tessera(20, quantita = 6,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][22]= new Tessera(22, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][24]= new Tessera(24, quantita = 1,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][26]= new Tessera(26, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][17]= new Tessera(17, quantita = 3,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][19]= new Tessera(19, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][21]= new Tessera(21, quantita = 6,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][23]= new Tessera(23, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][25]= new Tessera(25, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][27]= new Tessera(27, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][28]= new Tessera(28, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][29]= new Tessera(29, quantita = 5,    ord = parseOrdine(""),     maxFase = 999, true);
        fase[9][30]= new Tessera(30, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][31]= new Tessera(31, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][32]= new Tessera(32, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][33]= new Tessera(33, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][34]= new Tessera(34, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);
        fase[9][35]= new Tessera(35, quantita = 0,    ord = parseOrdine(""),     maxFase = 999, false);

        // Row 10 starts a different pattern. Ids 0-14 get 22; ids 15, 16, 17 and 24-28 get 0; ids
        // 18-23 and 29-31 get 4; ids 32-35 get 2. Every ord is empty, every maxFase is 999, and
        // every flag is false, id 29's included. Sum: 15 x 22 + 9 x 4 + 4 x 2 = 330 + 36 + 8 =
        // 374.
        fase[10][0] = new Tessera(0,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][1] = new Tessera(1,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][2] = new Tessera(2,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][3] = new Tessera(3,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][4] = new Tessera(4,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][5] = new Tessera(5,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][6] = new Tessera(6,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][7] = new Tessera(7,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][8] = new Tessera(8,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][9] = new Tessera(9,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][10]= new Tessera(10, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][11]= new Tessera(11, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][12]= new Tessera(12, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][13]= new Tessera(13, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][14]= new Tessera(14, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][15]= new Tessera(15, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][16]= new Tessera(16, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][18]= new Tessera(18, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][20]= new Tessera(20, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][22]= new Tessera(22, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][24]= new Tessera(24, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][26]= new Tessera(26, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][17]= new Tessera(17, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][19]= new Tessera(19, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][21]= new Tessera(21, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][23]= new Tessera(23, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][25]= new Tessera(25, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][27]= new Tessera(27, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][28]= new Tessera(28, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][29]= new Tessera(29, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][30]= new Tessera(30, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][31]= new Tessera(31, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][32]= new Tessera(32, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][33]= new Tessera(33, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][34]= new Tessera(34, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[10][35]= new Tessera(35, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);

        // Row 11 repeats row 10 slot for slot.
        fase[11][0] = new Tessera(0,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][1] = new Tessera(1,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][2] = new Tessera(2,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][3] = new Tessera(3,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][4] = new Tessera(4,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][5] = new Tessera(5,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][6] = new Tessera(6,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][7] = new Tessera(7,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][8] = new Tessera(8,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][9] = new Tessera(9,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][10]= new Tessera(10, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][11]= new Tessera(11, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][12]= new Tessera(12, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][13]= new Tessera(13, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][14]= new Tessera(14, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][15]= new Tessera(15, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][16]= new Tessera(16, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][18]= new Tessera(18, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][20]= new Tessera(20, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][22]= new Tessera(22, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][24]= new Tessera(24, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][26]= new Tessera(26, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][17]= new Tessera(17, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][19]= new Tessera(19, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][21]= new Tessera(21, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][23]= new Tessera(23, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][25]= new Tessera(25, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][27]= new Tessera(27, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][28]= new Tessera(28, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][29]= new Tessera(29, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][30]= new Tessera(30, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][31]= new Tessera(31, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][32]= new Tessera(32, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][33]= new Tessera(33, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][34]= new Tessera(34, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[11][35]= new Tessera(35, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);

        // Row 12 also repeats row 10 slot for slot.
        fase[12][0] = new Tessera(0,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][1] = new Tessera(1,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][2] = new Tessera(2,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][3] = new Tessera(3,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][4] = new Tessera(4,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][5] = new Tessera(5,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][6] = new Tessera(6,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][7] = new Tessera(7,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][8] = new Tessera(8,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][9] = new Tessera(9,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][10]= new Tessera(10, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][11]= new Tessera(11, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][12]= new Tessera(12, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][13]= new Tessera(13, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][14]= new Tessera(14, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][15]= new Tessera(15, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][16]= new Tessera(16, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][18]= new Tessera(18, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][20]= new Tessera(20, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][22]= new Tessera(22, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][24]= new Tessera(24, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][26]= new Tessera(26, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][17]= new Tessera(17, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][19]= new Tessera(19, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][21]= new Tessera(21, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][23]= new Tessera(23, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][25]= new Tessera(25, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][27]= new Tessera(27, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][28]= new Tessera(28, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][29]= new Tessera(29, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][30]= new Tessera(30, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][31]= new Tessera(31, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][32]= new Tessera(32, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][33]= new Tessera(33, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][34]= new Tessera(34, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[12][35]= new Tessera(35, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);

        // Row 13 is row 10 with ids 16 and 17 raised from 0 to 4, which brings the sum to 382.
        fase[13][0] = new Tessera(0,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][1] = new Tessera(1,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][2] = new Tessera(2,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][3] = new Tessera(3,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][4] = new Tessera(4,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][5] = new Tessera(5,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][6] = new Tessera(6,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][7] = new Tessera(7,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][8] = new Tessera(8,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][9] = new Tessera(9,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][10]= new Tessera(10, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][11]= new Tessera(11, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][12]= new Tessera(12, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][13]= new Tessera(13, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][14]= new Tessera(14, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][15]= new Tessera(15, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][16]= new Tessera(16, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][18]= new Tessera(18, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][20]= new Tessera(20, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][22]= new Tessera(22, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][24]= new Tessera(24, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][26]= new Tessera(26, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][17]= new Tessera(17, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][19]= new Tessera(19, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][21]= new Tessera(21, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][23]= new Tessera(23, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][25]= new Tessera(25, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][27]= new Tessera(27, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][28]= new Tessera(28, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][29]= new Tessera(29, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][30]= new Tessera(30, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][31]= new Tessera(31, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][32]= new Tessera(32, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][33]= new Tessera(33, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][34]= new Tessera(34, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[13][35]= new Tessera(35, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);

        // Row 14 repeats row 13 slot for slot. It is the last row the static initializer
        // allocated, so an extra row written into that array here would throw
        // ArrayIndexOutOfBoundsException.
        fase[14][0] = new Tessera(0,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][1] = new Tessera(1,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][2] = new Tessera(2,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][3] = new Tessera(3,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][4] = new Tessera(4,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][5] = new Tessera(5,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][6] = new Tessera(6,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][7] = new Tessera(7,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][8] = new Tessera(8,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][9] = new Tessera(9,  quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][10]= new Tessera(10, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][11]= new Tessera(11, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][12]= new Tessera(12, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][13]= new Tessera(13, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][14]= new Tessera(14, quantita = 22,  ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][15]= new Tessera(15, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][16]= new Tessera(16, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][18]= new Tessera(18, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][20]= new Tessera(20, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][22]= new Tessera(22, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][24]= new Tessera(24, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][26]= new Tessera(26, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][17]= new Tessera(17, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][19]= new Tessera(19, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][21]= new Tessera(21, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][23]= new Tessera(23, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][25]= new Tessera(25, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][27]= new Tessera(27, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][28]= new Tessera(28, quantita = 0,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][29]= new Tessera(29, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][30]= new Tessera(30, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][31]= new Tessera(31, quantita = 4,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][32]= new Tessera(32, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][33]= new Tessera(33, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][34]= new Tessera(34, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
        fase[14][35]= new Tessera(35, quantita = 2,   ord = parseOrdine(""),     maxFase = 999, false);
    }

    // metodi get e set

    public Tessera[][] getFase() {
        // Returns the static array itself, so writes through it change what getFase(int) gives
        // every caller.
        return fase;
    }

    public void setFase(Tessera[][] fase) {
        // Replaces the static table for every caller, even though this is an instance method;
        // getFase(int) then reads the new array within its bounds. A later init() writes into
        // whichever array is installed, so that array needs at least 15 rows of at least 36 slots.
        Configuratore.fase = fase;
    }

    public int getNumeroFasi() {
        return numeroFasi;
    }

    public void setNumeroFasi(int numeroFasi) {
        this.numeroFasi = numeroFasi;
    }

    public int getTipoGruppo() { return tipoGruppo; }

    public void setTipoGruppo(int tipoGruppo) { this.tipoGruppo = tipoGruppo; }

    public int[] getMaxPartita() {
        // Hands out the stored array, not a copy.
        return maxPartita;
    }

    public void setMaxPartita(int[] maxPartita) {
        // Keeps the caller's array. A later init() writes indices 0-35 into it, so it needs at
        // least 36 slots.
        this.maxPartita = maxPartita;
    }

    public short getTurniM0() {
        return turniM0;
    }

    public void setTurniM0(short turniM0) {
        // getTimer reads this same field, so setting it changes the result for MENHIR0; the four
        // setters below work the same way for MENHIR1 to MENHIR4.
        this.turniM0 = turniM0;
    }

    public short getTurniM1() {
        return turniM1;
    }

    public void setTurniM1(short turniM1) {
        this.turniM1 = turniM1;
    }

    public short getTurniM2() {
        return turniM2;
    }

    public void setTurniM2(short turniM2) {
        this.turniM2 = turniM2;
    }

    public short getTurniM3() {
        return turniM3;
    }

    public void setTurniM3(short turniM3) {
        this.turniM3 = turniM3;
    }

    public short getTurniM4() {
        return turniM4;
    }

    public void setTurniM4(short turniM4) {
        this.turniM4 = turniM4;
    }

    public int getNumeroPassiImplosione() {
        return numeroPassiImplosione;
    }

    public void setNumeroPassiImplosione(int numeroPassiImplosione) {
        this.numeroPassiImplosione = numeroPassiImplosione;
    }

    public int getNumeroPassiBloccoDeambulante() {
        return numeroPassiBloccoDeambulante;
    }

    public void setNumeroPassiBloccoDeambulante(int numeroPassiBloccoDeambulante) {
        this.numeroPassiBloccoDeambulante = numeroPassiBloccoDeambulante;
    }

    public int getNumeroPassiNuovoFulmine() {
        return numeroPassiNuovoFulmine;
    }

    public void setNumeroPassiNuovoFulmine(int numeroPassiNuovoFulmine) {
        this.numeroPassiNuovoFulmine = numeroPassiNuovoFulmine;
    }

    public int getNumeroPassiNuovaTessera() {
        return numeroPassiNuovaTessera;
    }

    public void setNumeroPassiNuovaTessera(int numeroPassiNuovaTessera) {
        this.numeroPassiNuovaTessera = numeroPassiNuovaTessera;
    }

    public int[][][] getTInit() {
        // Returns every layout, not a copy; null before init().
        return tInit;
    }

    public void setTInit(int[][][] tInit) {
        // Replaces the layouts without touching nConf or caso. getTInitCaso then indexes the new
        // array with the old caso, so the array needs at least caso + 1 layouts.
        this.tInit = tInit;
    }

    public int getNConf() {
        return nConf;
    }

    public void setNconf(int nConf) {
        // The new count is stored and a new caso is drawn from it, but tInit keeps its current
        // size. tInit therefore needs at least nConf layouts before getTInitCaso is called. For
        // example, nConf = 3 gives caso 0, 1 or 2, and nConf = 0 gives 0, because Math.random() *
        // 0 is 0.
        this.nConf = nConf;
        caso = (int) (Math.random()*nConf);
        Stampa.stTest("setNConf", "caso = " + caso);
    }

    public int getNFulminiInit() {
        return nFulminiInit;
    }

    public void setNFulminiInit(int nFulminiInit) {
        this.nFulminiInit = nFulminiInit;
    }

    public ConfManager getCm() {
        return cm;
    }

    public void setCm(ConfManager cm) {
        // Replaces the object taken from ConfManager.getInstance() when this instance was built.
        this.cm = cm;
    }

    public int[][] getTInitCaso() {
        Stampa.stTest("getTInitCaso", "caso = " + caso);
        // Returns the drawn 6 by 6 layout itself, so changing its cells changes tInit. It throws
        // NullPointerException before init(), while tInit is null, and
        // ArrayIndexOutOfBoundsException if caso is not below the number of layouts.
        return tInit[caso];
    }
}
