package com.melberen.incrediblecastle.resources;

/**
 * Un elemento del negozio: una riga della tabella di ShopManager.
 */
public class ShopItem {
	private int id;
	private int iconG;
	private int iconP;
	private int nameR;
	private int descrR;
	private int costo;
	/**
	 * Index of the tile type this skin belongs to (Tessera.rndImageIdx compares it with ttIdx).
	 */
	private int livelloRichiesto;

	public ShopItem(int id, int iconG, int iconP, int nameR, int descrR, int costo, int livelloRichiesto) {
		this.id = id;
		this.iconG = iconG;
		this.iconP = iconP;
		this.nameR = nameR;
		this.descrR = descrR;
		this.costo = costo;
		this.livelloRichiesto = livelloRichiesto;
	}

	public int getId() {
		return id;
	}

	/** Icon of an item not bought yet. */
	public int getIcon() {
		return iconG;
	}

	/** Icon of a bought item. */
	public int getIconCk() {
		return iconP;
	}

	public int getNome() {
		return nameR;
	}

	public int getDescrizione() {
		return descrR;
	}

	public int getCosto() {
		return costo;
	}

	public int getIdx() {
		return livelloRichiesto;
	}
}
