package com.pelneren.smartcity;

import static com.pelneren.smartcity.AppDriver.assertStarted;
import static com.pelneren.smartcity.AppDriver.idle;
import static com.pelneren.smartcity.AppDriver.open;
import static com.pelneren.smartcity.AppDriver.startLinked;
import static com.pelneren.smartcity.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.activity.CloudPhotoAlbumActivity;
import com.pelneren.smartcity.activity.CloudSpaceActivity;
import com.pelneren.smartcity.activity.DownloadSharedImageActivity;
import com.pelneren.smartcity.activity.FileManagerActivity;
import com.pelneren.smartcity.activity.GetSharedListActivity;
import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.ui.GettingSharedItem;
import com.pelneren.smartcity.ui.Titlebar;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Cloud files, photo album, sharing, backup and restore of contacts and messages through the
 * app's screens against the stub server, which keeps each account's cloud space. The
 * demo user logs in on the login page and goes to the cloud page of the main screen; the phone's
 * files lie in its external storage, its contacts and messages in Robolectric's content resolver.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
	static final String FRIEND = "13900139001";
	static final String FRIEND_PASSWORD = "222222";

	StubServer server;
	Store store = Store.get();
	Context app;
	File sd;

	@Before
	public void setUp() throws Exception {
		server = startLinked();
		app = RuntimeEnvironment.getApplication();
		sd = Environment.getExternalStorageDirectory();
		sd.mkdirs();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	// cloud files

	@Test
	public void cloudFilesListFolderUploadRenameDownloadDelete() throws Exception {
		byte[] text = "Shopping: rice, tea, plums.".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(sd, "notes.txt").toPath(), text);
		MainActivity main = logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		Activity space = openFromCloudPage(main, R.id.my_cloud_menu_item_zone, CloudSpaceActivity.class);
		ListView list = (ListView) space.findViewById(R.id.cloud_space_list_view);
		waitFor(() -> space.findViewById(R.id.cloud_space_no_file).getVisibility() == View.VISIBLE);

		// a new folder, then into it and back
		space.findViewById(R.id.my_cloud_titlebar_add).performClick();
		answerDialog("docs");
		waitFor(() -> names(list).equals("docs"));
		clickItem(list, 0);
		waitFor(() -> entries(list) == 0 && titleOf(space).equals("docs"));
		space.findViewById(R.id.my_cloud_titlebar_get_back).performClick();
		assertEquals("docs", names(list));

		// upload a file picked in the file manager
		int usedBefore = CloudManager.getInstance().getSpaceSize(5).getUsedSize();
		space.findViewById(R.id.my_cloud_titlebar_upload).performClick();
		pickFile(space, "notes.txt");
		waitFor(() -> names(list).equals("notes.txt,docs"));
		assertEquals(usedBefore + text.length, CloudManager.getInstance().getSpaceSize(5).getUsedSize());

		// the cloud page asks the server for the used space when it is shown
		main.moveTo(Titlebar.MODE_CITY, Titlebar.MODE_CLOUD);
		waitFor(() -> "0M/1000M".equals(((TextView) main.findViewById(R.id.size_number)).getText().toString()));
		assertEquals(1000 * 1024 * 1024, CloudManager.getInstance().getSpaceSize(-1).getSize());
		assertEquals(text.length, CloudManager.getInstance().getSpaceSize(5).getUsedSize());

		// rename it in its menu
		clickItem(list, 0);
		menuButton(R.id.my_cloud_menu_rename).performClick();
		answerDialog("memo");
		waitFor(() -> names(list).equals("memo.txt,docs"));

		// download it into the external storage (the menu opened again, on the renamed file)
		shadowOf((android.app.Application) app).getLatestPopupWindow().dismiss();
		clickItem(list, 0);
		menuButton(R.id.my_cloud_menu_download).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> new File(sd, "memo.txt").exists());
		assertArrayEquals(text, Files.readAllBytes(new File(sd, "memo.txt").toPath()));

		// and delete it
		menuButton(R.id.my_cloud_menu_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> names(list).equals("docs"));
		assertEquals(0, CloudManager.getInstance().getSpaceSize(5).getUsedSize());
	}

	@Test
	public void fileOverTheSpaceLeftIsRefused() throws Exception {
		// 1100 MB (a sparse file) does not fit into the 1000 MB of the space
		RandomAccessFile big = new RandomAccessFile(new File(sd, "film.mp4"), "rw");
		big.setLength(1100L * 1024 * 1024);
		big.close();
		MainActivity main = logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		Activity space = openFromCloudPage(main, R.id.my_cloud_menu_item_zone, CloudSpaceActivity.class);
		waitFor(() -> space.findViewById(R.id.cloud_space_no_file).getVisibility() == View.VISIBLE);

		space.findViewById(R.id.my_cloud_titlebar_upload).performClick();
		pickFile(space, "film.mp4");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& space.getString(R.string.tip_upload_space_not_enough)
						.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(View.VISIBLE, space.findViewById(R.id.cloud_space_no_file).getVisibility());
	}

	// photo album

	@Test
	public void photoAlbumWithThumbnailsAndOnePhoto() throws Exception {
		writePicture(new File(sd, "lake.png"), 640, 480);
		MainActivity main = logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		Activity album = openFromCloudPage(main, R.id.my_cloud_menu_item_photo, CloudPhotoAlbumActivity.class);
		AbsListView grid = (AbsListView) album.findViewById(R.id.cloud_photo_album_grid_view);
		waitFor(() -> album.findViewById(R.id.cloud_photo_album_no_file).getVisibility() == View.VISIBLE);

		album.findViewById(R.id.my_cloud_titlebar_add).performClick();
		answerDialog("Trip");
		waitFor(() -> names(grid).equals("Trip"));
		clickItem(grid, 0);
		waitFor(() -> album.findViewById(R.id.cloud_photo_album_no_file).getVisibility() == View.VISIBLE);
		album.findViewById(R.id.my_cloud_titlebar_upload).performClick();
		pickFile(album, "lake.png");
		waitFor(() -> names(grid).equals("lake.png"));

		// back and into the album again: the grid gets the thumbnails from the server
		album.findViewById(R.id.my_cloud_titlebar_get_back).performClick();
		clickItem(grid, 0);
		waitFor(() -> grid.getCount() == 1 && ((SpaceFile) grid.getItemAtPosition(0)).getThumbnailIcon() != null);
		String thumbnailUrl = ((SpaceFile) grid.getItemAtPosition(0)).getThumbnailUrl();
		assertTrue(thumbnailUrl.contains("/cloud/thumbnail"));
		assertTrue(CloudManager.getInstance().hasPhotoAlbumThumbnailIcon(thumbnailUrl));

		// one photo over the whole screen
		clickItem(grid, 0);
		ImageView photo = (ImageView) album.findViewById(R.id.cloud_photo_album_open_photo);
		waitFor(() -> photo.getDrawable() != null);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertTrue(CloudManager.getInstance().hasPhotoBrowseImg(((SpaceFile) grid.getItemAtPosition(0)).getUrl()));
	}

	// sharing

	@Test
	public void shareFileThenFriendOpensAndDownloadsIt() throws Exception {
		store.addAccount(FRIEND, FRIEND_PASSWORD, null, null);
		writePicture(new File(sd, "garden.png"), 320, 240);
		MainActivity main = logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		Activity space = openFromCloudPage(main, R.id.my_cloud_menu_item_zone, CloudSpaceActivity.class);
		ListView list = (ListView) space.findViewById(R.id.cloud_space_list_view);
		waitFor(() -> space.findViewById(R.id.cloud_space_no_file).getVisibility() == View.VISIBLE);
		space.findViewById(R.id.my_cloud_titlebar_upload).performClick();
		pickFile(space, "garden.png");
		waitFor(() -> names(list).equals("garden.png"));

		// share it with the friend (in the app, by phone number) and see the share record
		clickItem(list, 0);
		menuButton(R.id.my_cloud_menu_share).performClick();
		ListView targets = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_list);
		targets.performItemClick(null, 0, 0);
		answerDialog(FRIEND);
		waitFor(() -> ((SpaceFile) list.getItemAtPosition(0)).isShare());
		menuButton(R.id.my_cloud_menu_share_record).performClick();
		ListView records = (ListView) menuButton(R.id.my_cloud_menu_list_view);
		waitFor(() -> records.getVisibility() == View.VISIBLE);
		assertEquals(FRIEND, ((ShareFile) records.getItemAtPosition(0)).getShareUser());

		// the friend finds it in the shared list, opens it (it is read now) and saves it
		MainActivity friendMain = logIn(FRIEND, FRIEND_PASSWORD);
		waitFor(() -> friendMain.findViewById(R.id.remind_new_share).getVisibility() == View.VISIBLE);
		friendMain.findViewById(R.id.remind_new_share).performClick();
		Activity shared = open(assertStarted(GetSharedListActivity.class)).get();
		ListView sharedList = (ListView) shared.findViewById(R.id.get_shared_list_view);
		waitFor(() -> entries(sharedList) > 0 && sharedFile(sharedList, 0).getIcon() != null);
		assertEquals(Store.DEMO_USER, sharedFile(sharedList, 0).getShareUser());
		assertEquals(0, sharedFile(sharedList, 0).getShareState());
		clickItem(sharedList, 0);
		Activity image = open(assertStarted(DownloadSharedImageActivity.class)).get();
		waitFor(() -> sharedFile(sharedList, 0).getShareState() == 1);
		View download = image.findViewById(R.id.get_shared_image_download_view);
		waitFor(() -> download.getVisibility() == View.VISIBLE);
		download.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ("已保存到:" + new File(sd, "garden(1).png").getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(Files.readAllBytes(new File(sd, "garden.png").toPath()),
				Files.readAllBytes(new File(sd, "garden(1).png").toPath()));

		// the server keeps it read
		Activity again = open(new Intent(app, GetSharedListActivity.class)).get();
		ListView againList = (ListView) again.findViewById(R.id.get_shared_list_view);
		waitFor(() -> entries(againList) > 0);
		assertEquals(1, sharedFile(againList, 0).getShareState());
	}

	@Test
	public void newSharesOnAnEarlierPageOfTheSharedListAreReminded() throws Exception {
		store.addAccount(FRIEND, FRIEND_PASSWORD, null, null);
		logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		// a share that its owner cancelled, then a full page (20) of new ones above it
		String old = shareWithFriend("old.txt");
		cloud(RequestHelper.SHARE_UPDATE + "?file_id=" + old + "&username=" + FRIEND + "&share_state=cancel", null);
		for (int i = 0; i < 20; i++) {
			shareWithFriend("new" + i + ".txt");
		}
		MainActivity friendMain = logIn(FRIEND, FRIEND_PASSWORD);
		waitFor(() -> friendMain.findViewById(R.id.remind_new_share).getVisibility() == View.VISIBLE);
	}

	// backup and restore of contacts and messages

	@Test
	public void backupThenRestoreContactsAndMessages() throws Exception {
		ContentResolver resolver = app.getContentResolver();
		ShadowContentResolver provider = shadowOf(resolver);
		Uri sms = Uri.parse("content://sms/");
		provider.setCursor(ContactsContract.Contacts.CONTENT_URI, cursor(
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
				new Object[] { "1", "Li Lei" }));
		provider.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor(
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE },
				new Object[] { "13700137000", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE }));
		provider.setCursor(sms, cursor(
				new String[] { "address", "date", "read", "type", "body", "service_center" },
				new Object[] { "10086", "1700000000000", "1", "1", "Your bill is ready", "+8613800571500" },
				new Object[] { "13700137000", "1700000300000", "0", "2", "See you at six", "" },
				new Object[] { "13700137000", "1700000600000", "0", "1", "Gate 3 | north side\nor the cafe", "" }));
		MainActivity main = logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);

		// back up: the backup choice, the password, then contacts and messages ticked
		View page = backupOrRecoveryPage(main, R.id.do_backup);
		ListView rows = (ListView) page.findViewById(R.id.backup_or_recovery_list);
		waitFor(() -> row(rows, 1).getText().toString().startsWith("3"));
		clickItem(rows, 0);
		clickItem(rows, 1);
		page.findViewById(R.id.backup_or_recovery_btn).performClick();
		waitFor(() -> CloudManager.getInstance().getBackup(1) != null);
		assertEquals(View.GONE, page.getVisibility());

		// the phone loses them, then they are restored from the cloud
		provider.setCursor(ContactsContract.Contacts.CONTENT_URI, cursor(new String[] { "_id" }));
		provider.setCursor(sms, cursor(new String[] { "address" }));
		page = backupOrRecoveryPage(main, R.id.do_recover);
		ListView restoreRows = (ListView) page.findViewById(R.id.backup_or_recovery_list);
		waitFor(() -> row(restoreRows, 0).getText().toString().startsWith(app.getString(R.string.recovery_tip_text)));
		clickItem(restoreRows, 0);
		clickItem(restoreRows, 1);
		page.findViewById(R.id.backup_or_recovery_btn).performClick();
		waitFor(() -> insertsInto(provider, sms) == 3);
		assertEquals("See you at six", insert(provider, sms, 1).getAsString("body"));
		assertEquals("Gate 3 | north side\nor the cafe", insert(provider, sms, 2).getAsString("body"));
		ShadowContentResolver.InsertStatement phone = null;
		for (ShadowContentResolver.InsertStatement statement : provider.getInsertStatements()) {
			if (statement.getUri().equals(ContactsContract.Data.CONTENT_URI)
					&& "13700137000".equals(statement.getContentValues()
							.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER))) {
				phone = statement;
			}
		}
		assertNotNull(phone);
	}

	// helpers

	/** Logs in on the login page and opens the main screen. */
	private MainActivity logIn(String id, String password) {
		AppDriver.logIn(id, password);
		return (MainActivity) open(assertStarted(MainActivity.class)).get();
	}

	/** The logged-in user uploads a one-byte file to the cloud space and shares it with the friend. */
	private static String shareWithFriend(String name) throws Exception {
		String root = cloud(RequestHelper.GET_ROOT_DIR, null);
		String file = cloud(RequestHelper.FILE_UPLOAD, "<uploadFile><dir>" + root + "</dir><file><name>" + name
				+ "</name><size>1</size></file></uploadFile>");
		cloud(RequestHelper.SHARE_FILE + "?file_id=" + file + "&username=" + FRIEND + "&share_type=file", null);
		return file;
	}

	/**
	 * One request to the cloud as the logged-in user, a file's description with one byte of it
	 * when there is one; gives the first id in the answer, if it has one.
	 */
	private static String cloud(String url, String description) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Authorization", RequestHelper.getAuthorizationHeader().getValue());
		if (description != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
			connection.getOutputStream().write(("--part\r\nContent-Disposition: form-data; name=\"file_description\"\r\n\r\n"
					+ description + "\r\n--part\r\nContent-Disposition: form-data; name=\"file_content\"\r\n\r\nx"
					+ "\r\n--part--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			int id = answer.indexOf("<id>");
			return id < 0 ? null : answer.substring(id + 4, answer.indexOf("</id>"));
		}
	}

	/** Taps an item of the cloud page and opens the screen it starts. */
	private Activity openFromCloudPage(MainActivity main, int item, Class<? extends Activity> type) {
		main.moveTo(Titlebar.MODE_CITY, Titlebar.MODE_CLOUD);
		main.findViewById(item).performClick();
		return open(assertStarted(type)).get();
	}

	/** The backup-or-restore choice of the cloud page, the password, and the page it opens. */
	private View backupOrRecoveryPage(MainActivity main, int choice) {
		main.moveTo(Titlebar.MODE_CITY, Titlebar.MODE_CLOUD);
		main.findViewById(R.id.my_cloud_menu_item_backup_recover).performClick();
		main.findViewById(choice).performClick();
		if (choice == R.id.do_recover) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
		editText(password.getWindow().getDecorView()).setText(Store.DEMO_PASSWORD);
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		View page = main.findViewById(R.id.my_cloud_backup_recovery_page);
		assertEquals(View.VISIBLE, page.getVisibility());
		return page;
	}

	/** The first edit text in a view tree. */
	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = editText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the edit text of the dialog shown last and presses its positive button. */
	private static void answerDialog(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The file manager the screen opened: the SD card, then the file; its pick goes back. */
	private void pickFile(Activity screen, String name) {
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(FileManagerActivity.class.getName(), request.getComponent().getClassName());
		FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class, request).setup().get();
		ListView files = manager.getListView();
		files.performItemClick(null, 0, 0);
		int position = -1;
		for (int i = 0; i < files.getCount(); i++) {
			if (new File((String) files.getItemAtPosition(i)).getName().equals(name)) {
				position = i;
			}
		}
		files.performItemClick(null, position, position);
		assertTrue(manager.isFinishing());
		shadowOf(screen).receiveResult(request, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
		idle();
	}

	/** A button of the file menu shown last (a popup over the list). */
	private View menuButton(int id) {
		return shadowOf((android.app.Application) app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Taps the row or cell at position the way a finger does (its view is passed on). */
	private static void clickItem(AbsListView list, int position) {
		idle();
		View view = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The names of a cloud list's entries, comma-separated. */
	private static String names(AdapterView<?> list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof SpaceFile) {
				names.append(names.length() == 0 ? "" : ",").append(((SpaceFile) item).getName());
			}
		}
		return names.toString();
	}

	/** The entries of a list, without its loading footer. */
	private static int entries(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	private static String titleOf(Activity screen) {
		return ((TextView) screen.findViewById(R.id.my_cloud_titlebar_title)).getText().toString();
	}

	private static ShareFile sharedFile(ListView list, int position) {
		idle();
		return ((GettingSharedItem) list.getChildAt(position)).getShareFile();
	}

	/** The text (count, or time of the backup) of a row of the backup or restore page. */
	private static TextView row(ListView rows, int position) {
		idle();
		return (TextView) rows.getChildAt(position).findViewById(R.id.backup_or_recovery_item_text);
	}

	private static RoboCursor cursor(String[] columns, Object[]... rows) {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(java.util.Arrays.asList(columns));
		cursor.setResults(rows);
		return cursor;
	}

	private static int insertsInto(ShadowContentResolver provider, Uri uri) {
		int count = 0;
		for (ShadowContentResolver.InsertStatement statement : provider.getInsertStatements()) {
			if (statement.getUri().equals(uri)) {
				count++;
			}
		}
		return count;
	}

	private static android.content.ContentValues insert(ShadowContentResolver provider, Uri uri, int index) {
		for (ShadowContentResolver.InsertStatement statement : provider.getInsertStatements()) {
			if (statement.getUri().equals(uri) && index-- == 0) {
				return statement.getContentValues();
			}
		}
		return null;
	}

	/** A real PNG picture (a blue sky over green grass), as a camera or gallery leaves it. */
	private static void writePicture(File file, int width, int height) throws Exception {
		BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				picture.setRGB(x, y, y < height / 2 ? 0x3A7BD5 : 0x3C9A3C);
			}
		}
		ImageIO.write(picture, "png", file);
	}
}
