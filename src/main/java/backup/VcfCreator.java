/*
 * Exports the phone's contacts to vCard files on a background task, reporting progress and
 * completion to a ProgressListener. start launches VcfTask, whose doInBackground loads the
 * contacts, sorts them by name and builds one VCard per contact from its phone, email, notes and
 * address JSON plus a PNG photo. Cards are grouped by the contact's account name joined with one
 * shared timestamp, and each group is written to its own file in the public Downloads folder, with
 * its URL recorded in the static createdFileUrls. On success, onPostExecute saves a summary entry
 * through BackupCache, shows a toast with the file count and calls onFinished.
 */
package backup;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.Toast;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.contacts.ContactReader;
import batman.com.contactslibrary.contacts2.PhoneStore;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.utils.ContactIdentifiers;
import batman.com.contactslibrary.utils.Logger;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.ImageType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import pairs.StringQuad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VcfCreator {
	/**
	 * Static, so it holds the file URLs of the latest export across instances; start resets it to
	 * null, and it stays null if no file is written.
	 */
	public static ArrayList<String> createdFileUrls = null;
	private Context context;
	private ArrayList<ContactRecord> contacts = null;
	private BackupCache cacheManager;
	private HashMap<String, ArrayList<VCard>> cardsByAccount;
	private ContactRepository contactRepository;
	private String logTag = "CreateVCFflie";
	private String formattedDate;
	private Bitmap photo;
	private ProgressListener listener;
	/**
	 * Not reset by start, so a second run on the same instance keeps counting from the previous
	 * total.
	 */
	private int cardCount;
	VcfTask task;

	/**
	 * onProgress passes the cards built so far, the contact total and the current phase out of
	 * three: 1 while building cards, 2 just before a file is written, 3 just after.
	 */
	public interface ProgressListener {
		
		public void onProgress(int current, int total, int phase, int phaseCount);
		
		public void onFinished();
	}

	public VcfCreator(Context context, ProgressListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Reads the contact's photo through its lookup URI and stores it on the record as PNG bytes;
	 * any exception is swallowed, leaving the record's photo as it was.
	 */
	private void loadPhoto(ContactRecord record) {
		try {	
			String lookupKey = ContactIdentifiers.getLookupKey(record);
			Uri uri = ContactsContract.Contacts.getLookupUri(Long.valueOf(record.getContactId()), lookupKey);

			photo = ContactReader.loadPhoto(uri, this.context.getContentResolver());
			final ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
			record.setPhoto(stream.toByteArray());
		} catch (final Exception e) {
		}

	}

	/**
	 * Expects {"complete_email":[{"email":...,"type":...}]}; a type of "home" in any case maps to
	 * HOME and everything else to WORK. An entry with an email but no type throws JSONException,
	 * which skips that entry and all the ones after it.
	 */
	private void addEmails(ContactRecord oldContact, VCard vcard) {
		JSONObject json;
		if (oldContact.getEmailJson() != null
				&& !"".equals(oldContact.getEmailJson())) {
			try {
				json = new JSONObject(oldContact.getEmailJson());

				if (json.has("complete_email")) {
					JSONArray emails = json.getJSONArray("complete_email");
					for (int index = 0; index < emails.length(); index++) {
						JSONObject email = emails.getJSONObject(index);
						if (email.has("email")) {
							vcard.addEmail(email.getString("email"),
									(email.getString("type")
											.equalsIgnoreCase("home") ? EmailType.HOME : EmailType.WORK));
						}
					}
				}
			} catch (JSONException e) {
				Logger.debug(logTag, "json Exception Email :" + e);
			}
		}

	}

	/**
	 * Types map case-insensitively for "home" and "work", then by a case-sensitive "Fax"
	 * substring, else CELL: "Work Fax" gives FAX, while "fax" gives CELL. A missing complete_phone
	 * key throws, so no phones are added.
	 */
	private void addPhones(ContactRecord oldContact, VCard vcard) {
		JSONObject json;
		if (oldContact.getPhoneJson() != null
				&& !"".equals(oldContact.getPhoneJson())) {
			try {
				json = new JSONObject(oldContact.getPhoneJson());
				JSONArray phone = json.getJSONArray("complete_phone");
				for (int index = 0; index < phone.length(); index++) {
					JSONObject phoneJson = phone.getJSONObject(index);
					String number = phoneJson.getString("phone");
					String phoneType = phoneJson.getString("type");
					vcard.addTelephoneNumber(
							number,
							phoneType.equalsIgnoreCase("home") ? TelephoneType.HOME
									: phoneType.equalsIgnoreCase("work") ? TelephoneType.WORK
											: phoneType.contains("Fax") ? TelephoneType.FAX : TelephoneType.CELL);
				}
			} catch (JSONException e) {
				Logger.debug(logTag, "json Exception phone :" + e);
			}
		}
	}

	/**
	 * Expects {"complete_notes":{"Notes":[{"Notes":"text"}]}} and adds only the first element of
	 * the array.
	 */
	private void addNotes(ContactRecord oldContact, VCard vcard) {
		JSONObject json;
		if (oldContact.getNotesJson() != null
				&& !"".equals(oldContact.getNotesJson())) {
			try {
				json = new JSONObject(oldContact.getNotesJson());

				if (json.has("complete_notes")) {
					JSONObject object = (JSONObject) json.get("complete_notes");
					if (object.has("Notes")) {
						JSONObject notesObject = object.getJSONArray("Notes").getJSONObject(0);
						if (notesObject.has("Notes")) {
							vcard.addNote(notesObject.getString("Notes"));
						}
					}
				}
			} catch (JSONException e) {
				Logger.debug(logTag, "json Exception Notes :" + e);
			}
		}
	}

	/**
	 * Each address string goes in whole as the street part, with its type as the label, so no city
	 * or postal code is split out.
	 */
	private void addAddresses(ContactRecord oldContact, VCard vcard) {
		JSONObject json;
		if (oldContact.getAddressJson() != null
				&& !"".equals(oldContact.getAddressJson())) {
			try {
				json = new JSONObject(oldContact.getAddressJson());
				JSONArray address = json.getJSONArray("complete_address");
				for (int index = 0; index < address.length(); index++) {
					JSONObject addressJson = address.getJSONObject(index);
					String text = addressJson.getString("address");
					String labelTag = addressJson.getString("type");

					Address parsedAddresses = new Address();
					parsedAddresses.setStreetAddress(text);
					parsedAddresses.setLabel(labelTag);
					vcard.addAddress(parsedAddresses);

				}
			} catch (JSONException e) {
				Logger.debug(logTag, "json Exception Address :" + e);
			}
		}

	}

	/**
	 * The bytes come from loadPhoto, which has to run first for this record; they are tagged PNG
	 * to match the compression used there.
	 */
	private void addPhoto(ContactRecord oldContact, VCard vcard) {
		if (oldContact.getPhoto() != null)
			vcard.addPhoto(new Photo(oldContact.getPhoto(), ImageType.PNG));
	}

	/**
	 * An AsyncTask runs only once, so each start creates a new task after clearing the previous
	 * run's URLs.
	 */
	public void start() {
		createdFileUrls = null;
		task = new VcfTask();
		task.execute();
	}

	/**
	 * Cancelling only flags the task; doInBackground stops at its next isCancelled check, and
	 * onPostExecute is not called for a cancelled task, so no backup entry is saved.
	 */
	public void cancel() {
		if (task != null) {
			task.cancel(true);
		}

	}

	/**
	 * Returns the contact list on success and null on cancellation or any exception; only a
	 * non-null result leads to a saved backup entry.
	 */
	public class VcfTask extends AsyncTask<Void, Void, ArrayList<ContactRecord>> {

		protected ArrayList<ContactRecord> doInBackground(Void... params) {
			contacts = PhoneStore.getInstance().getContacts(context);
			contacts = ContactsUtil.sortContactsByName(contacts);
			// One timestamp for the whole run, so every file from this export shares the same
			// suffix.
			long now = System.currentTimeMillis();
			try {
				cardsByAccount = new HashMap<String, ArrayList<VCard>>();
				contactRepository = ContactRepository.getInstance();

				final Calendar cal = Calendar.getInstance();
				// Day, abbreviated month name and four-digit year joined by hyphens; the month
				// text follows the default locale.
				final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
				formattedDate = sdf.format(cal.getTime());

				Logger.debug(logTag, "formattedDate :" + formattedDate);
				HashMap<String, String> idAccountHashMap = contactRepository.getIdAccountMap();
				Logger.debug(logTag, "idAccountHashMap :" + idAccountHashMap);

				for (ContactRecord record : contacts) {
					Logger.debug(logTag, "creating");
					loadPhoto(record); 
					// A contact id of "7" mapped to account "acc" with now = 1000 gives the key
					// "acc_1000"; an id missing from the map gives "null_1000", because
					// concatenation turns null into "null".
					String accountName = idAccountHashMap.get(record.getContactId()) + "_" + now;
					VCard vcard = new VCard();
					cardCount++;
					StructuredName nameType = new StructuredName();
					nameType.setGiven(record.getName());
					vcard.setStructuredName(nameType);
					addPhones(record, vcard);
					addEmails(record, vcard);
					addNotes(record, vcard);
					addAddresses(record, vcard);
					addPhoto(record, vcard);
					if (!cardsByAccount.containsKey(accountName)) {
						cardsByAccount.put(accountName, new ArrayList<VCard>());
					}
					ArrayList<VCard> cards = cardsByAccount.get(accountName);
					cards.add(vcard);
					cardsByAccount.put(accountName, cards); 
					// Phase 1 of 3: one card built.
					listener.onProgress(cardCount, contacts.size(), 1,3);
					// cancellation is only checked every 100 cards
					if (cardCount % 100 == 0 && isCancelled()) {
						// Returning here skips writing any files.
						return null;
					}
				}

				// Catches a cancellation that arrived after the last multiple-of-100 check.
				if (isCancelled()) {
					return null;
				}

				// HashMap key order is unspecified, so the order in which files are written and
				// listed in the backup name is not fixed.
				Set<String> accounts = cardsByAccount.keySet();
				for (String accountName : accounts) {
					File downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					File file = new File(downloadsFolder, File.separator + accountName + "_VCard.vcf");
					// The URL is recorded before the write, so a write that fails still leaves its
					// URL in createdFileUrls.
					String url = "file://" + downloadsFolder + File.separator + accountName + "_VCard.vcf";
					if (createdFileUrls == null) {
						createdFileUrls = new ArrayList<String>();
					}

					createdFileUrls.add(url);
					listener.onProgress(cardCount, contacts.size(), 2, 3);
					// All cards for this account go into a single file.
					Ezvcard.write(cardsByAccount.get(accountName)).go(file);
					listener.onProgress(cardCount, contacts.size(), 3,3);
					// Stopping here leaves files that are already written on disk and saves no
					// backup entry.
					if (isCancelled()) {
						return null;
					}

				}

			}

			catch (Exception e) {
				// Any exception, such as a failed storage write, returns null, so no entry is
				// saved; files written before it stay on disk.
				e.printStackTrace();
				Logger.error(logTag, "vcard file write Exception :" + e);
				return null;
			}

			return contacts;
		}

		/**
		 * The backup name is each account key followed by "->", so keys a and b give "a->b->" in
		 * map order. The entry holds a current-millis id, that name, the date and the contact
		 * count as text.
		 */
		public void showResult(ArrayList<ContactRecord> result) {
			if (result != null) {
				final Set<String> backupFileNameList = cardsByAccount.keySet();
				String backupId = String.valueOf(System.currentTimeMillis());
				String backupName = "";
				for (String name : backupFileNameList) {
					backupName += name + "->";
				}
				cacheManager = BackupCache.getInstance();
				StringQuad entry = new StringQuad(backupId, backupName,
						formattedDate, String.valueOf(contacts.size()));
				Logger.debug(logTag, "id :" + backupId);
				Logger.debug(logTag, "backupName :" + backupName);
				Logger.debug(logTag, "date :" + formattedDate);
				Logger.debug(logTag, "no of contacts :" + contacts.size());
				// save also clears BackupCache's cached list, so the new entry appears on the next
				// read.
				cacheManager.save(entry, context);
				// The count is the number of files (account groups), not the number of contacts.
				Toast.makeText(
						context,
						cardsByAccount.size() + " "
								+ context.getString(R.string.vcf_created),Toast.LENGTH_LONG).show();
				listener.onFinished();
			}
		}

		@Override
		public void onPostExecute(ArrayList<ContactRecord> result) {
			showResult(result);
		}
	}
}
