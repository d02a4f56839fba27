package com.melberen.incrediblecastle.managers;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Base dei manager singleton che salvano un solo oggetto serializzato nella memoria privata
 * dell'app, come ConfManager e UserManager.
 */
abstract class StorageManager<T> {

	protected Context context;
	/**
	 * Null until loadFromStorage reads the file or a setter gives it a value.
	 */
	protected T data;
	private final String fileName;

	protected StorageManager(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * A missing or unreadable file throws and leaves the data as it was.
	 */
	@SuppressWarnings("unchecked")
	public void loadFromStorage() throws IOException, ClassNotFoundException {
		FileInputStream fis = context.openFileInput(fileName);
		try {
			data = (T) new ObjectInputStream(fis).readObject();
		} finally {
			fis.close();
		}
	}

	public void saveToStorage() throws IOException {
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			ObjectOutput out = new ObjectOutputStream(fos);
			out.writeObject(data);
			out.close();
		} finally {
			fos.close();
		}
	}
}
