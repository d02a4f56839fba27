package com.melberen.incrediblecastle.estrattore;

import static com.melberen.incrediblecastle.TipoTessera.ttArray;
import static com.melberen.incrediblecastle.estrattore.Stampa.stInfo;
import static com.melberen.incrediblecastle.estrattore.Stampa.stTest;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.Tessera;

import java.io.Serializable;

public class Estrazione implements Cloneable, Serializable{
	private static final long serialVersionUID = -8484961533678975679L;

	public Estrazione(){
	}
	
	/** array che contiene tutte le tessere per ogni fase */
	private Tessera[] fase;
	/** numero della fase corrente */
	private int faseAttuale;
	/** numero totale delle fasi */
	private int nFasi;
	/** numero di tessere non speciali uscite nel ciclo corrente */
	private int tUsciteNetto;
	/** indice della prossima estrazione (corrisponde all'indice del turno) */
	private int tUsciteLordo;
	/** ciclo di estrazione corrente */
	private int cicloCorrente;
	/** numero di tessere possibili fino al ciclo corrente */
	private int totPossibili;
	/** numero di tessere disponibili nella fase corrente */
	private int totDisponibili;
	/** numero di tessere estratte (compreso le speciali) nella partita corrente */
	private int[] usciteInPartita;
	/** massimo numero di tipotessera consentito nella partita (per tipo tessera, inclusi speciali) */
	private int[] maxPartita;
	/** numero di tessere disponibili per l'estrazione considerando gli speciali */
	private int totDisponibiliAdesso;
	private int nTipiTessere = 36;
	private int ultimaTesseraIdx;
	
	/**
	 * Takes the caller's maxPartita array by reference, so the -1 to 1000000000 replacement done
	 * in initFase also changes the configurator's array.
	 */
	public void init (Configuratore conf) {
		maxPartita = conf.getMaxPartita();
		// inizializza un array
		usciteInPartita = new int[maxPartita.length]; 
		for (int i = 0; i < maxPartita.length; i++)
			usciteInPartita [i] = 0;
		nFasi = conf.getNumeroFasi();
		faseAttuale = 0;
		this.initFase(0);
	}
	
	/**
	 * Resets the cycle counters and every tile's per-phase count for the new phase. Entries of -1
	 * in maxPartita are turned into 1000000000, so an unlimited type can never reach its game cap.
	 */
	public int initFase (int faseNuova) {
		stTest("initFase", "fase nuova " + faseNuova + "1");

		fase = Configuratore.getFase(faseNuova);
		faseAttuale = faseNuova;
		
		cicloCorrente = 0;
		tUsciteNetto = 0;
		tUsciteLordo = 0;
		totPossibili = 0;
		// Walks exactly nTipiTessere (36) entries, so the phase array and maxPartita must hold at
		// least 36 elements.
		for (int i = 0; i < nTipiTessere; i++) {
			stTest("initfase", "fase " + faseNuova + " tessera " + i);
			Tessera t = fase[i];
 			t.usciteInFase = 0;
 			if (maxPartita[i] == -1) maxPartita[i] = 1000000000;
			String s = "";
			for ( int j = 0; j < t.ordine.length; j++) {
				s += t.ordine[j] + " ";
			}
			if (t.quantitaInit > 0) stInfo ("initFase", "tessera " + ttArray[t.ttIdx].nome + " q = " + t.quantitaInit + " maxFase = " + t.maxFase + " maxPartita = " + maxPartita[i] + " soloPrimoCiclo " + t.soloPrimoCiclo + " ordine " + s);
		}
		return faseNuova;
	}
	
	/**
	 * Effettua una estrazione <br>
	 * I parametri usati per l'estrazione sono:
	 * <li> numero massimo di tessera di ogni tipo per partita
	 * <li> numero massimo di tessere di ogni tipo per fase
	 * <li> ordine di estrazione delle tessere speciali
	 * @param faseCorrente fase in cui si trova la partita
	 * @return <li> indice della tessera estratte
	 * <li> -1 se non ci sono tessere utilizzabili nel castello
	 * <li> -2 se la fase non esiste
	 */
	public int estrae (int faseCorrente) {
		Tessera t = null;
		int tIdx = -1;
		// procede solo se la fase richiesta esiste
		if (faseCorrente <= nFasi) {
			// inizializza la fase di gioco solo se non e' la stessa di prima
			if (faseAttuale != faseCorrente) 
				faseAttuale = this.initFase(faseCorrente);

			// The totals are rebuilt from scratch on every draw, because possibile and disponibili
			// can also clear the estraibile flags while they count.
			totDisponibiliAdesso = 0;
			totDisponibili = 0;
			totPossibili = 0;
			// controlla se le tessere sono estraibili e aggiorna i vari parametri
			for (int i = 0; i < nTipiTessere; i++) {
				t = fase[i];
				tIdx = i;
				if (t.estraibile){
					totPossibili += possibile (cicloCorrente, i);
					totDisponibili += disponibili (cicloCorrente, i);
					totDisponibiliAdesso += disponibiliAdesso (cicloCorrente, i);
				}
			}

			stInfo ("estrae", "fase " + (faseCorrente+1) + " ciclo " + (cicloCorrente+1) + " turno " + (tUsciteLordo+1) + " tess. sp. " + (tUsciteLordo - tUsciteNetto) + " possibili " + totPossibili + " disponibili " + totDisponibili);
			// controlla per tutte le tessere se le tessere sono estraibili per ordine
			int trovato = -1;

			// Draws by order take priority: a type whose ordine list contains the 1-based number
			// of the next draw (tUsciteLordo + 1) is picked without any random draw. The lowest
			// matching type index wins.
			for (int i = 0; (i < nTipiTessere) && (trovato == -1); i++) {
				t = fase[i];
				tIdx = i;
				if (t.estraibile)
					for (int j = 0; (j < t.ordine.length) && (trovato == -1); j++){
						if (t.ordine[j] == tUsciteLordo + 1) {
							trovato = i;
							stInfo ("estrae ", "estrazione n. " + (tUsciteLordo+1) + " di cui speciali " + (tUsciteLordo - tUsciteNetto) + " tessera " + ttArray[t.ttIdx].nome  + " per ordine " + (tUsciteLordo+1) + "ce ne e' ancora " + t.quantitaAttuale);
						}
					}
			}
			// tentativi limits the random attempts to totPossibili * 100 + 1, so repeated misses on
			// types that are unavailable right now cannot loop forever.
			int tentativi = 0;
			if (totDisponibiliAdesso <= 0){
				stInfo ("estrae", "non ci sono tessere disponibili adesso. disponibili " + totDisponibili);
				return -1;
			}
			// Weighted draw: each type covers a band as wide as its possibile count. With counts
			// 3, 0 and 2, caso in [0,3) picks type 0 and caso in [3,5) picks type 2.
			while ((trovato == -1) && (totDisponibiliAdesso > 0) && tentativi <= (totPossibili * 100)){
				// estrae un numero casuale tra 0 e totPossibili
				double caso = Math.random() * totPossibili;
				int n = 0;
				// cerco quale tessera possibile e' coperta dal valore di rnd (di estraibile ne e' gia stata estratta una)
				int i;
				// The loop stops after the first type that pushes n past caso, so i ends one past
				// the chosen type, hence i-1 below.
				for (i = 0; (i < nTipiTessere) && (n <= caso); i++) {
					t = fase[i];
					tIdx = i;
					if (t.estraibile) n += possibile (cicloCorrente, i);
				}
				if (n < caso) stTest("estrae", "errore in rnd, nessuna tessera estratta");
				// uscita per possibili completamente coperta
				trovato = i-1;
				stTest("estrae", " tot possibili = " + totPossibili + " rnd = " + caso + " t = " + ttArray[t.ttIdx].nome + " qt " + t.quantitaAttuale);
				// scarta la tessera se non ce ne sono disponibili adesso
				if (disponibiliAdesso (cicloCorrente, i-1) <= 0) trovato = -1;

				if (trovato >= 0) {
					stInfo ("estrae ", "estrazione n. " + (tUsciteLordo+1) + " di cui speciali " + (tUsciteLordo - tUsciteNetto) + " tessera " + ttArray[t.ttIdx].nome + " per caso "
							+ " probab. " + (((float)t.quantitaAttuale/(float)totPossibili)*100.0) + " %");
				} else {
					stInfo ("estrae", "non ci sono pi\u00d4\u00f8\u03a9 tessere disponibili per " + ttArray[t.ttIdx].nome);
				}
				tentativi++;
			}
			// If every attempt misses, trovato stays -1 and aggiornaTessere counts no tile. tIdx
			// is still returned, holding the last index scanned.
			this.aggiornaTessere (trovato);
			this.ultimaTesseraIdx = tIdx;

			return tIdx;
		} else {
			stInfo ("Estrae", "ERRORE! Fase inesisente! " + (faseCorrente + 1));
			return -2;
		}
	}
	
	/** 
	 * Metodo necessario per ricostruire una situazione di gioco partendo da un file di salvataggio
	 * (ad esempio salvato da un'altra piattaforma, in questo caso l'estrazione non segue le regole imposte)
	 * @param idx indice della tessera estratta
	 */
	public int estraeForzato (int idx) {
		// Bypasses every limit and order rule and counts idx as drawn, so replaying a saved game
		// rebuilds the same counters.
		this.aggiornaTessere(idx);
		this.ultimaTesseraIdx = idx;
		stTest("estraeForzato", "tessera " + idx);
		return idx;
	}

	/** 
	 * Aggiorna tutte le variabili contabilizzando l'ultima estrazione
	 * @param tesseraEstratta indice della tessera estratta
	 */
	private void aggiornaTessere (int tesseraEstratta) {
		// se la tessera estratta e' consentita
		if (tesseraEstratta >= 0) {
			Tessera t = fase[tesseraEstratta];
			// aggiorna quantità attuale
			t.quantitaAttuale = t.quantitaAttuale - 1;
			// The turn index advances only while the tile's stock has not gone negative. Indices
			// below 15 also count as non-special draws.
			if (t.quantitaAttuale >= 0) tUsciteLordo ++;
			// aggiorna il numero di uscite di quella tessera nella fase
			t.usciteInFase = t.usciteInFase + 1;
			// aggiorna il numero di tessere non speciali
			if ((t.quantitaAttuale >= 0) && (tesseraEstratta < Constants.N_TESSERE_NORMALI)) tUsciteNetto ++;
			

			// parametri per la scelta della tessera (estraibile, possibili)
			if (t.maxFase <= t.usciteInFase) {
				t.estraibile = false;
			}
			if (t.quantitaAttuale <= 0) {
				t.estraibile = false;
			}

			// The pre-increment records this draw in usciteInPartita before comparing it with the
			// game cap.
			if ((this.maxPartita[tesseraEstratta] - ++usciteInPartita[tesseraEstratta]) <= 0) {
				t.estraibile = false;
			}

			totPossibili--;
			totDisponibili--;
		}				
		// cambio ciclo 
		if (totDisponibili == 0) {
			stInfo ("aggiornaTessere ", "nuovo ciclo perche' gi\u00d4\u00f8\u03a9 uscite " + tUsciteLordo);
			cicloCorrente++;
			tUsciteNetto = 0;
			tUsciteLordo = 0;
			totPossibili = 0;
			for ( int i = 0; i < nTipiTessere; i++ ) {
				Tessera t = fase[i];
				// verifica il quantitaInit per rendere eventualmente estraibile
				//	le tessere se hanno una quantità iniziale delle tessere maggiore di 0
				if ( t.soloPrimoCiclo ) 
					t.estraibile = false;
				else if ( t.quantitaInit > 0)  {
					t.estraibile = true;
					t.quantitaAttuale = t.quantitaInit;
				}
			}
		}
	}
	
	/**
	 * Per il ciclo passato e il tipo di tessera, restituisce il numero di tessere possibili per l'estrazione
	 * @param ciclo ciclo dell'estrazione
	 * @param tes indice del tipo di tessera
	 * @return 0 se la tessera di tipo "tes" non e' estraibile
	 * <br> altrimenti la quantita' attuale della tessera
	 */
	private int possibile (int ciclo, int tes) { 
		// Besides counting, this clears t.estraibile when the game cap, the phase cap or the
		// first-cycle rule is reached, so the order of the calls in estrae matters.
		int possibili = 0;
		Tessera t = fase[tes];
		
		if ((this.maxPartita[tes] - usciteInPartita[tes]) <= 0) {
			t.estraibile = false;
			stTest("possibile ", " f=" + faseAttuale + " c=" + ciclo + " tes " + ttArray[t.ttIdx].nome + " ALT! maxPartita " + maxPartita[tes] + " Raggiunta");
			
		}
		// verifica il numero totale di tessere di tipo T usciti in questa fase 
		if (t.maxFase - t.usciteInFase <= 0) {
			t.estraibile = false;
			stTest("possibile ", " f=" + faseAttuale + " c=" + ciclo + " tes " + ttArray[t.ttIdx].nome + " ALT! maxFase "  + t.maxFase + " Raggiunta");
		}
		
		// se la tessera e' solo del primo ciclo, e siamo nel secondo o dopo, uscita a 0
		if (t.soloPrimoCiclo && ciclo > 0) {
			t.estraibile = false;
			stTest("possibile ", " f=" + faseAttuale + " c=" + ciclo + " tes " + ttArray[t.ttIdx].nome
					+ " ALT!primoCiclo passato ");
		}
		
		// se reputata estraibile
		if (t.estraibile) possibili = t.quantitaAttuale;
		return possibili;
	}
	
	/**
	 * Metodo utilizzato per contare numero di tessere disponibili (come se fossero tutte estratte in sequenza)
	 * @param ciclo ciclo dell'estrazione 
	 * @param tes indice del tipo di tessera
	 * @return 0 se sono finite le tessere di quel tipo per il ciclo o la partita
	 * <br> num > 0 e' il numero di tessere residue del ciclo compreso di quelle effetivamente disponibili adesso
	 */
	private int disponibili (int ciclo, int tes) { 
		// Returns the stock clipped to the smaller of the phase and game headroom. For example,
		// stock 5 with maxFase 4 and 1 already out gives 3.
		int disponibili = 0;
		Tessera t = fase[tes];

		// verifica che il numero di tessere non abbia raggiunto il maxPartita
		if ((this.maxPartita[tes] - usciteInPartita[tes]) <= 0) 
			t.estraibile = false;
		// verifica il numero totale di tessere di tipo T usciti in questa fase
		if (t.maxFase - t.usciteInFase <= 0) 
			t.estraibile = false;
	
		// reputata estraibile
		if (t.estraibile) {
			// i possibili sono pari alla quantità attuale
			disponibili = t.quantitaAttuale;
			// verifica se supera maxfase (possibile solo quello minore)
			if ((t.maxFase - t.usciteInFase) < disponibili)
				disponibili = t.maxFase - t.usciteInFase;
			// verifica se supera maxpartita (possibile solo quello minore)
			if ((this.maxPartita[tes] - usciteInPartita[tes]) < disponibili)
				disponibili = maxPartita[tes] - usciteInPartita[tes];
		}
		return disponibili;
	}
	
	/**
	 * Metodo utilizzato per contare numero di tessere disponibili per un estrazione (non considera quelle presenti nello stack degli speciali)
	 * @param ciclo ciclo dell'estrazione 
	 * @param tes indice del tipo di tessera
	 * @return 0 se sono finite le tessere di quel tipo per il ciclo o la partita
	 * <br> num > 0 e' il numero di tessere effettivamente disponibili adesso
	 */
	private int disponibiliAdesso (int ciclo, int tes) { 
		// Subtracts one for each order slot still pending after tUsciteNetto and below
		// totDisponibili, keeping those tiles back for their ordered draw.
		Tessera t = fase[tes];
		int disponibili = this.disponibili(ciclo, tes);
		for (int i = 0; i < t.ordine.length; i ++) {
			if (t.ordine[i] > tUsciteNetto && t.ordine[i] < totDisponibili)
				disponibili--;
		}
		return disponibili;
	}
	
	/** ritorna il ciclo corrente */
	public int getCiclo() {
		return cicloCorrente;
	}
	
	/** ritorna la fase corrente */
	public int getFase() {
		return faseAttuale;
	}
	
	/** ritorna l'array di tessere per la fase corrente */
	public Tessera[] getTessereArray(){
		return fase;
	}
	
	public int getUltimaTesseraIdx(){
		return ultimaTesseraIdx;
	}
	
	public int getIdxNuovaFase(){
		// Scans down from index 14 to the last non-special type with a nonzero quantitaInit and
		// returns the index after it. This assumes at least one of indices 0-14 has stock,
		// otherwise the index goes below zero.
		int i = Constants.N_TESSERE_NORMALI;
		// cerca a ritroso l'ultima tessera con quantita' iniziale diversa da 0
		while (fase[--i].quantitaInit == 0);
		stTest("getIdxNuovaFase", "idx nuova fase = " + (i+1));
		return i+1;
	}
	
	/**
	 * ritorna una istanza dell'oggetto. <br>
	 * Concetto di Singleton su thread safe applicato al power object pattern
	 */
	public static Estrazione getInstance() {
		return EstrattoreHolder.INSTANCE;
	}
	 
	/**
	 * Full Lazy Initialization Holder Class
	 */
	private static class EstrattoreHolder {
		/**
		 * The holder class is loaded only on the first getInstance call, and class initialization
		 * makes the creation thread-safe.
		 */
		private static final Estrazione INSTANCE = new Estrazione ();
	}

	@Override
	public Estrazione clone() {
		Estrazione e = null;
		try{
			e = (Estrazione)super.clone();
			// The tiles are cloned one by one so the copy's draws do not change the original's
			// tile counters.
			e.fase = new Tessera[36];
			for (int j = 0; j < 36; j++) {
				if (fase[j] == null) stTest("clone estrazione ", " fase null " + faseAttuale + " " + j);
				e.fase[j] = fase[j].clone();
			}
			// The copy gets its own counts, so the copy's draws do not change the original's
			// per-game counts either.
			e.usciteInPartita = usciteInPartita.clone();
		} catch (Exception ex) {
			stTest("clone estrazione ", ex.toString());
		}
		return e;
	}
}
