/*
 * Drives the chat screens end to end under Robolectric against the local server, with the media
 * store, camera, recorder and visualizer replaced by the shadows and rows set up before each test.
 * Each test signs ann in on the server directly, then signs meg in through the SDK and waits until
 * meg's IM login and own IM profile are stored before it touches a screen. A tap with Finger
 * starts the next screen; started() takes its intent from the application's shadow and the test
 * builds that activity by hand, handing results back with receiveResult. Checks read the views
 * through row(), the IM conversation, the server's recorded requests and files, and the media
 * store.
 */
package com.melmefen.xkchrome.sdk.im;

import static com.melmefen.xkchrome.sdk.SdkTestHost.started;
import static com.melmefen.xkchrome.sdk.SdkTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.xkchrome.sdk.Finger;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.SdkTestHost;
import com.melmefen.xkchrome.sdk.ServerUser;
import com.melmefen.xkchrome.sdk.im.modules.search.IMSearchMediaActivity;
import com.melmefen.xkchrome.sdk.im.modules.search.SearchConversationActivity;
import com.melmefen.xkchrome.sdk.im.modules.search.SearchSingleChatActivity;
import com.melmefen.xkchrome.sdk.im.ui.ChatActivity;
import com.melmefen.xkchrome.sdk.im.ui.ConfirmSendPhotoActivity;
import com.melmefen.xkchrome.sdk.im.ui.ConfirmSendVideoActivity;
import com.melmefen.xkchrome.sdk.im.ui.IMUserDetailActivity;
import com.melmefen.xkchrome.sdk.im.ui.IMMessageActivity;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.CameraActivity;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;
import com.melmefen.xkchrome.sdk.ui.fragment.CircleFragment;
import com.melmefen.xkchrome.sdk.view.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import device.audio.DeviceVisualizer;
import device.media.DeviceVideo;
import device.media.MediaStoreRows;

/** S10: chat, from the community tab's chat button and a profile's message button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {DeviceVideo.Retriever.class, DeviceVideo.Camera.class, DeviceVideo.Recorder.class, DeviceVisualizer.class})
public class ChatS10Test {

    // Runs before each test, so every test starts with the permissions granted, a media store
    // ready for rows and the same camera scene.
    @Before
    public void mediaStore() {
        // Granted on the application's shadow, so the screens' permission checks find them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Sets up the media store that the tests then fill with photo and video rows.
        MediaStoreRows.install();
        // the camera sees an upright 600 x 800 blue scene
        Bitmap scene = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.BLUE);
        // Gives the camera shadow the blue scene; the clips and pictures the camera screens take
        // come from it.
        DeviceVideo.installCamera(scene);
    }

    // One long path through a chat: the empty list, a chat opened from ann's profile, a photo, a
    // video, save, recall, delete, the details screen, both searches, the media view and clearing.
    @Test
    public void chatFromTheChatButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Album rows the pickers show; position 0 of a picker's grid opens the camera (as the
        // other tests show), so the tests pick position 1.
        MediaStoreRows.photo("red.jpg", 800, 600, Color.RED);
        MediaStoreRows.video("clip.mp4", 640, 360, 5000, Color.GREEN);
        // ann exists on the server before meg signs in; publishImProfile also gives her an IM
        // nickname, which the chat and the list show later.
        ServerUser ann = ServerUser.signIn("s10-ann", "ann");
        String annIm = publishImProfile(ann, "ann");
        SdkTestHost.signIn("s10-meg", "meg", "meg@mail.example");
        // signIn only waits for the account token; the IM login and meg's own IM profile come
        // after it.
        waitFor(ChatS10Test::signedIn);

        // the community tab's chat button: no chats yet
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fifth tab of the main screen's tab layout; its page holds the community fragment
        // with the chat button.
        Finger.tap(((TabLayout) main.findViewById(com.melmefen.snowglow.R.id.tabLayout)).getTabAt(4).view);
        // the pager slides to the Circle page frame by frame as it is drawn
        Finger.frames(main.getWindow().getDecorView(), 1000);
        // The pager must already have attached a CircleFragment here; if none is found, get()
        // throws.
        Finger.tap(main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CircleFragment).findFirst().get()
                .requireView().findViewById(R.id.im));
        // started() passes over any other activities started before this one, so the list is built
        // from the intent the button sent.
        ActivityController<IMMessageActivity> listScreen = Robolectric.buildActivity(IMMessageActivity.class, started(IMMessageActivity.class)).setup();
        IMMessageActivity list = listScreen.get();
        RecyclerView conversations = list.findViewById(R.id.rv_conversation_list);
        // With no chats the adapter still holds one row, the placeholder, which has no name view.
        assertEquals(1, conversations.getAdapter().getItemCount());
        assertNull(row(conversations, 0).findViewById(R.id.name)); // the no-chats view

        // ann's profile: her message button opens a chat with her; meg says hello
        listScreen.pause();
        // The profile is opened by ann's account id, as a feed or search would open it.
        Intent intent = new Intent(app, AccountActivity.class).putExtra(AccountActivity.ACCOUNT_ACCOUNT_ID, ann.accountId);
        AccountActivity profile = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.username);
        // The name arrives from the server, so the message button is tapped only once the profile
        // has loaded.
        waitFor(() -> "ann".contentEquals(name.getText()));
        Finger.tap(profile.findViewById(R.id.tvSendMessage));
        // Kept as a controller so this chat can be taken through pause, stop and destroy after
        // going back.
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, started(ChatActivity.class)).setup();
        // the chat shows her IM name (fetched: the list never met her), her details open and stay
        waitFor(() -> "ann".contentEquals(((TextView) first.get().findViewById(R.id.tvUserName)).getText()));
        Finger.tap(first.get().findViewById(R.id.ivDetail));
        // The details screen must stay open once set up, not finish itself.
        assertFalse(Robolectric.buildActivity(IMUserDetailActivity.class, started(IMUserDetailActivity.class)).setup().get().isFinishing());
        ((EditText) first.get().findViewById(R.id.et_sendmessage)).setText("hello ann");
        Finger.tap(first.get().findViewById(R.id.btn_send));
        // Lets the send's posted work run before the back tap closes the chat.
        ShadowLooper.idleMainLooper();
        Finger.tap(first.get().findViewById(R.id.ivBack));
        first.pause().stop().destroy();
        // The conversation is keyed by ann's IM user name, which publishImProfile returned.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(annIm);
        assertEquals("hello ann", text(conversation.getLastMessage()));

        // back on the list: ann (her IM profile) and the last message
        listScreen.resume();
        // The resumed list reloads; it must show exactly one row named ann, the name coming from
        // her IM profile.
        waitFor(() -> {
            TextView who = row(conversations, 0).findViewById(R.id.name);
            return conversations.getAdapter().getItemCount() == 1 && who != null && "ann".contentEquals(who.getText());
        });
        assertEquals("hello ann", ((TextView) row(conversations, 0).findViewById(R.id.message)).getText().toString());
        // the list's search finds her chat by her name
        Finger.tap(list.findViewById(R.id.tv_search));
        // The search screen started by the list's search field.
        SearchConversationActivity byName = Robolectric.buildActivity(SearchConversationActivity.class,
                started(SearchConversationActivity.class)).setup().get();
        EditText who = ((SearchView) byName.findViewById(R.id.searchView)).getInputEditText();
        // A part of her name is enough: "an" is found inside "ann"; the editor action runs the
        // search as the keyboard's search key would.
        who.setText("an");
        who.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView named = byName.findViewById(R.id.rv_list);
        // One conversation matches, ann's.
        waitFor(() -> named.getAdapter().getItemCount() == 1);
        Finger.tap(row(named, 0));
        // Only the intent is checked; the chat that opens from the list row below is the one built
        // and used.
        assertEquals(annIm, started(ChatActivity.class).getStringExtra("conversationId"));

        // The list screen is still alive, so its first row still opens ann's chat.
        Finger.tap(row(conversations, 0));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started(ChatActivity.class)).setup().get();
        assertEquals("ann", ((TextView) chat.findViewById(R.id.tvUserName)).getText().toString());
        RecyclerView messages = chat.findViewById(R.id.message_list);
        // Only "hello ann" is in the chat so far.
        waitFor(() -> messages.getAdapter().getItemCount() == 1);

        // a photo from the album
        Finger.tap(chat.findViewById(R.id.rl_face));
        // Kept so the picker's result can be handed back to the chat under the same intent.
        Intent pickerIntent = started(PhotoPickerActivity.class);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photo_gallery);
        // At least the camera entry and the red photo must be loaded before the photo at position
        // 1 is tapped.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        Finger.tap(row(grid, 1));
        // Lets the selection's posted work finish before "next" is tapped.
        ShadowLooper.idleMainLooper();
        Finger.tap(picker.findViewById(R.id.next_text));
        // The picker finishes with its result once "next" has been handled.
        waitFor(picker::isFinishing);
        // Robolectric does not route results between activities built by hand, so the picker's
        // code and data are passed to the chat here.
        shadowOf(chat).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two messages now: the text and the photo.
        waitFor(() -> conversation.getAllMsgCount() == 2);
        EMMessage photo = conversation.getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, photo.getType());
        // The photo row must also show its image, which loads apart from the adapter count.
        waitFor(() -> messages.getAdapter().getItemCount() == 2
                && ((ImageView) row(messages, 1).findViewById(R.id.image)).getDrawable() != null);

        // a 5 s video from the album: trimmed, uploaded, converted by the server, then sent
        Finger.tap(chat.findViewById(R.id.rl_face));
        // A new picker for the video, again under its own intent for the result.
        pickerIntent = started(PhotoPickerActivity.class);
        PhotoPickerActivity videoPicker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        // Switches the picker from photos to videos.
        Finger.tap(videoPicker.findViewById(R.id.video));
        RecyclerView videos = videoPicker.findViewById(R.id.video_gallery);
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() >= 2);
        // Position 1 is the green clip; position 0 would open the camera.
        Finger.tap(row(videos, 1));
        ShadowLooper.idleMainLooper();
        Finger.tap(videoPicker.findViewById(R.id.next_text));
        waitFor(videoPicker::isFinishing);
        shadowOf(chat).receiveResult(pickerIntent, shadowOf(videoPicker).getResultCode(), shadowOf(videoPicker).getResultIntent());
        // Three messages: the text, the photo and the video.
        waitFor(() -> conversation.getAllMsgCount() == 3);
        EMMessage video = conversation.getLastMessage();
        // The message is marked finished only after the upload and the server's conversion.
        waitFor(() -> video.getBooleanAttribute("IS_SEND_FINISH", false));
        Map<String, String> params = ((EMCustomMessageBody) video.getBody()).getParams();
        assertEquals(EMMessage.Status.SUCCESS, video.status());
        String converted = params.get("VIDEO_URL");
        // The message carries the server's converted address, not the uploaded one.
        assertTrue(converted, converted.endsWith(".converted.mp4"));
        assertTrue(SdkTestHost.server().files.containsKey(converted.substring("https://".length())));
        // The video row hides its progress once the send has finished.
        waitFor(() -> row(messages, 2).findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        // save the video and the photo from their menus: both rows stay, the photo's with the picture written to it;
        // recall the photo: a notice takes its place; delete the text
        menu(row(messages, 2), R.id.action_chat_save);
        waitFor(() -> app.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        menu(row(messages, 1), R.id.action_chat_save);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // stored() gives a row id only if exactly one row matches, so above zero means the photo
        // now has a single finished JPEG row.
        waitFor(() -> stored(images, "mime_type='image/jpeg' AND is_pending=0") > 0);
        // Decoding the row's bytes proves that the picture itself was written, not just its row.
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(
                ContentUris.withAppendedId(images, stored(images, "mime_type='image/jpeg' AND is_pending=0")))));
        // The saved video has one MP4 row with a folder and a non-empty file.
        assertTrue(stored(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "mime_type='video/mp4' AND relative_path IS NOT NULL AND _size>0") > 0);
        // Recalls the photo at row 1; the text at row 0 and the video at row 2 stay.
        menu(row(messages, 1), R.id.action_chat_recall);
        // (the IO thread takes the photo out before it puts the notice in)
        waitFor(() -> conversation.getMessage(photo.getMsgId(), false) == null && row(messages, 1).findViewById(R.id.text_content) != null);
        // Still three rows: the recall notice takes the photo's place.
        assertEquals(3, messages.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.msg_recall_by_self),
                ((TextView) row(messages, 1).findViewById(R.id.text_content)).getText().toString());
        // Row 0 is the "hello ann" text.
        menu(row(messages, 0), R.id.action_chat_delete);
        // Only the notice and the video remain in the list.
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals(2, conversation.getAllMsgCount());
        // The conversation drops both the recalled photo and the deleted text, so its last message
        // is still the video.
        assertEquals(video, conversation.getLastMessage());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("look at the lights");
        Finger.tap(chat.findViewById(R.id.btn_send));
        // The new text makes three rows again.
        waitFor(() -> messages.getAdapter().getItemCount() == 3);

        // the chat's details: ann, pin, mute
        Finger.tap(chat.findViewById(R.id.ivDetail));
        // The details screen that the chat's detail icon started.
        IMUserDetailActivity detail = Robolectric.buildActivity(IMUserDetailActivity.class, started(IMUserDetailActivity.class)).setup().get();
        assertEquals("ann", ((TextView) detail.findViewById(R.id.tvUsername)).getText().toString());
        Finger.tap(detail.findViewById(R.id.ivSticky));
        // Pinning writes something into the conversation's extension field; an empty field would
        // mean not pinned.
        assertTrue(conversation.getExtField().length() > 0);
        // Lets the pin's posted work finish before the mute tap.
        ShadowLooper.idleMainLooper();
        Finger.tap(detail.findViewById(R.id.ivMute));
        // Muting reaches the IM push settings on another thread, so the test waits for ann's IM
        // name there.
        waitFor(() -> EMClient.getInstance().pushManager().getNoPushUsers().contains(annIm));

        // search in the chat: the one text that holds the word
        Finger.tap(detail.findViewById(R.id.llSearchHistory));
        // The search inside this one chat, started from the details screen.
        SearchSingleChatActivity search = Robolectric.buildActivity(SearchSingleChatActivity.class, started(SearchSingleChatActivity.class)).setup().get();
        EditText keyword = ((SearchView) search.findViewById(R.id.searchView)).getInputEditText();
        keyword.setText("lights");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv_list);
        // Only "look at the lights" holds the word; "hello ann" was deleted and the notice and
        // video are no texts.
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("look at the lights", ((TextView) row(found, 0).findViewById(R.id.message)).getText().toString());
        // The match shows its sender, meg, with her avatar.
        assertEquals("meg", ((TextView) row(found, 0).findViewById(R.id.name)).getText().toString());
        assertTrue(((ImageView) row(found, 0).findViewById(R.id.avatar)).getDrawable() != null);

        // the chat's media by month: the video (the photo was recalled)
        Finger.tap(detail.findViewById(R.id.llBrowserMedia));
        // The chat's media view, grouped by month.
        IMSearchMediaActivity media = Robolectric.buildActivity(IMSearchMediaActivity.class, started(IMSearchMediaActivity.class)).setup().get();
        RecyclerView months = media.findViewById(R.id.rvMedia);
        // One month group, since only the video is left as media.
        waitFor(() -> months.getAdapter().getItemCount() == 1);
        View month = row(months, 0);
        // The group's title is the video's send time as year and month, for example "2024-03".
        assertEquals(new SimpleDateFormat("yyyy-MM").format(video.getMsgTime()), ((TextView) month.findViewById(R.id.tvDate)).getText().toString());
        // The month holds the one video.
        assertEquals(1, ((RecyclerView) month.findViewById(R.id.rvPhoto)).getAdapter().getItemCount());

        // clear the chat after the confirmation
        Finger.tap(detail.findViewById(R.id.llClearHistory));
        // Clearing only happens after the confirmation dialog's positive button.
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The IM conversation ends up empty.
        waitFor(() -> conversation.getAllMsgCount() == 0);
    }

    /**
     * A video (a camera clip, square-cut by the camera) confirmed on its screen is a custom message with its
     * parameters; it stays undeletable until it is uploaded and converted, then carries the converted address.
     */
    @Test
    public void videoMessageParameters() throws Exception {
        // A fresh pair of users, so nothing from the other tests is in this chat.
        ServerUser ann = ServerUser.signIn("s10-ann2", "ann");
        SdkTestHost.signIn("s10-meg2", "meg", "meg@mail.example");
        waitFor(ChatS10Test::signedIn);
        // The chat is opened straight away, not through a profile.
        ChatActivity chat = chatWith(ann);

        Finger.tap(chat.findViewById(R.id.rl_face));
        Intent pickerIntent = started(PhotoPickerActivity.class);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        Finger.tap(picker.findViewById(R.id.video));
        RecyclerView videos = picker.findViewById(R.id.video_gallery);
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() >= 1);
        // Position 0 of the video grid opens the camera.
        Finger.tap(row(videos, 0));
        // the camera records 3 s, square
        Intent cameraIntent = started(CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        // Switches the camera to the square cut before recording.
        Finger.tap(camera.findViewById(R.id.reshape));
        // The first tap starts recording and the second, after 3 s of looper time, stops it.
        Finger.tap(camera.findViewById(R.id.start));
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS); // the stop's tap lets 100 ms pass before the finger lands
        Finger.tap(camera.findViewById(R.id.start));
        waitFor(camera::isFinishing);
        // The recorded clip comes back in the camera's result under "trim_video".
        VideoData recorded = shadowOf(camera).getResultIntent().getParcelableExtra("trim_video");
        // taken now: once sent, the same VideoData is rewritten to the trimmed copy on the IO thread
        String recordedPath = recorded.videoUrl;
        long recordedDuration = recorded.duration;
        // 3 s on the clock the taps move (the recorder may start a frame after the tap)
        assertEquals(3000, recordedDuration, 50);
        // Passed as RESULT_OK, as the picker receives it when the camera finishes normally.
        shadowOf(picker).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        Intent confirmIntent = started(ConfirmSendVideoActivity.class);
        ConfirmSendVideoActivity confirm = Robolectric.buildActivity(ConfirmSendVideoActivity.class, confirmIntent).setup().get();
        // Send on the confirmation screen returns the clip to the picker.
        Finger.tap(confirm.findViewById(R.id.tvSend));
        shadowOf(picker).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        // The picker finishes once it gets the confirmed clip.
        assertTrue(picker.isFinishing());
        // Hands the picker's result to the chat, which sends the video message.
        shadowOf(chat).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Looked up by ann's IM user name, which is the conversation id of the chat opened by
        // chatWith.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(ann.emUserName);
        EMMessage video = conversation.getLastMessage();
        Map<String, String> params = ((EMCustomMessageBody) video.getBody()).getParams();
        assertEquals(EMMessage.Type.CUSTOM, video.getType());
        // A custom message with the REMOTE_VIDEO event and the remote_video flag, not a plain IM
        // video message.
        assertEquals("REMOTE_VIDEO", ((EMCustomMessageBody) video.getBody()).event());
        assertTrue(video.getBooleanAttribute("remote_video", false));
        assertEquals(recordedPath, params.get("LOCAL_VIDEO_URL"));
        assertEquals(recorded.width + "", params.get("VIDEO_WIDTH"));
        assertEquals(recorded.height + "", params.get("VIDEO_HEIGHT"));
        assertEquals(recordedDuration + "", params.get("VIDEO_DURATION"));
        // A start of 0 and an end equal to the duration mean the whole clip is sent, untrimmed.
        assertEquals("0", params.get("VIDEO_START_DURATION"));
        assertEquals(recordedDuration + "", params.get("VIDEO_END_DURATION"));
        assertEquals(recorded.startPercentY + "", params.get("VIDEO_CUT_START_Y"));
        assertEquals(recorded.endPercentY + "", params.get("VIDEO_CUT_END_Y"));
        // The sound is kept.
        assertEquals("false", params.get("VIDEO_IS_MUTE"));
        // still uploading: no delete in its menu, the row's progress shows
        RecyclerView messages = chat.findViewById(R.id.message_list);
        // The video is the only message, so it is at row 0.
        View row = row(messages, 0);
        // The progress is visible while the upload still runs.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress_bar).getVisibility());
        // opened at once: the time a finger is held (the main looper idling) lets the upload run on
        row.findViewById(R.id.bubble).performLongClick();
        // While the send runs, the menu offers no delete.
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_chat_delete));

        waitFor(() -> video.getBooleanAttribute("IS_SEND_FINISH", false));
        // The last request to the conversion path; reduce keeps the latest of several.
        String convert = SdkTestHost.server().requests.stream().filter(r -> r.contains("/im/convert")).reduce((a, b) -> b).get();
        // The size parameter joins the width, the height and the four cut fractions (X start, X
        // end, Y start, Y end), each to nine decimals, with "x".
        assertTrue(convert, convert.contains(String.format("?size=%dx%dx%.9fx%.9fx%.9fx%.9f", recorded.width, recorded.height,
                recorded.startPercentX, recorded.endPercentX, recorded.startPercentY, recorded.endPercentY)));
        // The square cut of the upright scene starts away from the top-left corner on at least one
        // axis.
        assertTrue(recorded.startPercentX + recorded.startPercentY > 0);
        // Once finished, the message carries the server's converted address.
        assertTrue(params.get("VIDEO_URL").startsWith("https://") && params.get("VIDEO_URL").endsWith(".converted.mp4"));
        // Now that the send is done, delete is offered and removes the message.
        menu(row(messages, 0), R.id.action_chat_delete);
        waitFor(() -> conversation.getAllMsgCount() == 0);
    }

    /**
     * Search in a chat finds the texts that hold the keyword and colours it in each; no match says so,
     * with the keyword coloured. (A photo from the camera is confirmed first; its retake opens the camera again.)
     */
    @Test
    public void searchByKeyword() throws Exception {
        // ann gets an IM nickname here too, though the checks below look only at meg's texts.
        ServerUser ann = ServerUser.signIn("s10-ann3", "ann");
        publishImProfile(ann, "ann");
        SdkTestHost.signIn("s10-meg3", "meg", "meg@mail.example");
        waitFor(ChatS10Test::signedIn);
        ChatActivity chat = chatWith(ann);
        Finger.tap(chat.findViewById(R.id.rl_face));
        Intent pickerIntent = started(PhotoPickerActivity.class);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photo_gallery);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 1);
        // Position 0 of the photo grid opens the camera.
        Finger.tap(row(grid, 0));
        // snap takes a picture and hands it to the picker, which opens the confirmation screen.
        snap(picker);
        Intent confirmIntent = started(ConfirmSendPhotoActivity.class);
        ConfirmSendPhotoActivity retake = Robolectric.buildActivity(ConfirmSendPhotoActivity.class, confirmIntent).setup().get();
        // Retake hands a result back to the picker, which opens the camera again.
        Finger.tap(retake.findViewById(R.id.tvRetake));
        shadowOf(picker).receiveResult(confirmIntent, shadowOf(retake).getResultCode(), shadowOf(retake).getResultIntent());
        // The second snap finds the camera the retake opened.
        snap(picker);
        confirmIntent = started(ConfirmSendPhotoActivity.class);
        ConfirmSendPhotoActivity confirm = Robolectric.buildActivity(ConfirmSendPhotoActivity.class, confirmIntent).setup().get();
        // Send on the confirmation returns the photo to the picker and, through it, to the chat.
        Finger.tap(confirm.findViewById(R.id.tvSend));
        shadowOf(picker).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        shadowOf(chat).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(ann.emUserName);
        assertEquals(EMMessage.Type.IMAGE, conversation.getLastMessage().getType());
        // Two of the three texts hold "lights"; the third holds it twice.
        for (String text : new String[]{"lights on", "no more", "the lights, all lights"}) {
            ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
            Finger.tap(chat.findViewById(R.id.btn_send));
        }

        Finger.tap(chat.findViewById(R.id.ivDetail));
        Finger.tap(Robolectric.buildActivity(IMUserDetailActivity.class, started(IMUserDetailActivity.class)).setup().get()
                .findViewById(R.id.llSearchHistory));
        // The chat search reached through the details screen.
        SearchSingleChatActivity search = Robolectric.buildActivity(SearchSingleChatActivity.class, started(SearchSingleChatActivity.class)).setup().get();
        EditText keyword = ((SearchView) search.findViewById(R.id.searchView)).getInputEditText();
        keyword.setText("lights");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv_list);
        // Only the two texts with "lights" match; "no more" and the photo do not.
        assertEquals(2, found.getAdapter().getItemCount());
        // The second match is the last text sent.
        Spanned text = (Spanned) ((TextView) row(found, 1).findViewById(R.id.message)).getText();
        assertEquals("the lights, all lights", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // One coloured span for each time the word appears.
        assertEquals(2, spans.length);
        // "the " is 4 characters, so the first "lights" starts at 4; "the lights, all " is 16, so
        // the second starts at 16.
        assertEquals(4, text.getSpanStart(spans[0]));
        assertEquals(16, text.getSpanStart(spans[1]));

        keyword.setText("snow");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match the list is hidden.
        assertEquals(View.GONE, found.getVisibility());
        TextView none = search.findViewById(R.id.tvNoData);
        // The no-result message is the string resource filled in with the keyword.
        assertEquals(search.getString(R.string.im_search_chat_no_result, "snow"), none.getText().toString());
        Spanned noneText = (Spanned) none.getText();
        // The first coloured span of the message must cover exactly the keyword.
        ForegroundColorSpan span = noneText.getSpans(0, noneText.length(), ForegroundColorSpan.class)[0];
        assertEquals("snow", noneText.subSequence(noneText.getSpanStart(span), noneText.getSpanEnd(span)).toString());
    }

    /** The camera the picker opened takes a picture and hands it back. */
    /** The sign-in is over once IM is logged in and my own IM profile is stored (the SDK's last step of it). */
    private static boolean signedIn() {
        // Both IM's current user and that user's stored IM profile are needed; the profile is
        // stored last.
        return EMClient.getInstance().isLoggedIn()
                && IMUserRepository.getInstance().getIMUserInfo(EMClient.getInstance().getCurrentUser()) != null;
    }

    private static void snap(PhotoPickerActivity picker) {
        // The camera that the picker or a retake started last.
        Intent cameraIntent = started(CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        // A single tap on start takes a picture, where the video test needed a second tap to stop.
        Finger.tap(camera.findViewById(R.id.start));
        waitFor(camera::isFinishing);
        // The camera's result is handed back as RESULT_OK, as a finished camera returns it.
        shadowOf(picker).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }

    /** A chat with the user, opened as a profile's message button opens it. */
    /** A plain video message (as other IM clients send) offers Save; tapping it leaves the chat open. */
    @Test
    public void saveOnAPlainVideoMessage() {
        // A fresh pair of users for this chat.
        ServerUser ann = ServerUser.signIn("s10-ann4", "ann");
        SdkTestHost.signIn("s10-meg4", "meg", "meg@mail.example");
        waitFor(ChatS10Test::signedIn);
        // A received message of the plain IM video type, put into the local conversation directly
        // rather than sent through a server.
        EMMessage video = EMMessage.createReceiveMessage(EMMessage.Type.VIDEO);
        video.setFrom(ann.emUserName);
        // Local file addresses and a length of 5.
        video.addBody(new EMVideoMessageBody(Uri.parse("file:///clip.mp4"), Uri.parse("file:///clip.jpg"), 5));
        // The conversation is created as a one-to-one chat if it does not exist yet.
        EMClient.getInstance().chatManager().getConversation(ann.emUserName, EMConversation.EMConversationType.Chat, true).insertMessage(video);
        ChatActivity chat = chatWith(ann);
        RecyclerView messages = chat.findViewById(R.id.message_list);
        // The chat must list the inserted message before its menu is opened.
        waitFor(() -> messages.getAdapter().getItemCount() == 1);

        // Save must be offered on this message; the checks below show the chat's progress stays
        // hidden and the screen stays open.
        menu(row(messages, 0), R.id.action_chat_save);
        assertEquals(View.GONE, chat.findViewById(R.id.progress).getVisibility());
        assertFalse(chat.isFinishing());
    }

    // Starts the chat as the profile's message button does, then builds it from the intent that
    // started() returns.
    private static ChatActivity chatWith(ServerUser user) {
        // The 1 is passed as it stands.
        ChatActivity.actionStart(RuntimeEnvironment.getApplication(), user.emUserName, 1);
        return Robolectric.buildActivity(ChatActivity.class, started(ChatActivity.class)).setup().get();
    }

    /** The id of the one media store row of the selection, or -1. */
    private static long stored(Uri table, String selection) {
        // Only the _id column is read; the cursor is closed by the try block.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(table, new String[]{"_id"}, selection, null, null)) {
            // Zero or several matching rows both give -1, so callers can tell a single row from
            // any other count.
            return c.getCount() == 1 && c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** Long-presses a message and taps an entry of its menu. */
    private static void menu(View row, int item) {
        // The bubble is long-pressed with Finger, which lets looper time pass while the finger is
        // held.
        Finger.longPress(row.findViewById(R.id.bubble));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item must be present and visible in the menu before it is tapped.
        assertTrue(menu.getMenu().findItem(item).isVisible());
        // the menu's list, in its own window
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The PopupMenu's list view is reached through its private mPopup field, then getPopup and
        // getListView.
        ListView entries = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(menu, "mPopup"), "getPopup"), "getListView");
        View entry = null;
        // Child views cover only the visible rows, so each child's item is read at the first
        // visible position plus the child's index.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((MenuItem) entries.getItemAtPosition(entries.getFirstVisiblePosition() + i)).getItemId() == item) {
                entry = entries.getChildAt(i);
            }
        }
        // The entry found for the item is tapped as a user would tap it.
        Finger.tap(entry);
        // a list shows the press a moment before it clicks
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /** ann's own app signs in to IM and publishes her profile there, as her device does. */
    private static String publishImProfile(ServerUser user, String nickname) {
        // Logs IM in as ann with the token her server sign-in returned; an error throws.
        EMClient.getInstance().loginWithToken(user.emUserName, user.emUserToken, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                throw new IllegalStateException(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // ann's IM profile: the nickname the chat and list show, and an extension holding her
        // account id.
        EMUserInfo info = new EMUserInfo();
        info.setNickName(nickname);
        info.setExt("{\"officialState\":false,\"accountId\":\"" + user.accountId + "\"}");
        // Publishes the profile while IM is logged in as ann; an error throws.
        EMClient.getInstance().userInfoManager().updateOwnInfo(info, new EMValueCallBack<String>() {
            @Override
            public void onSuccess(String value) {
            }

            @Override
            public void onError(int error, String errorMsg) {
                throw new IllegalStateException(errorMsg);
            }
        });
        // Logs ann out of IM again, so meg's sign-in through the SDK logs IM in as meg.
        EMClient.getInstance().logout(false);
        return user.emUserName;
    }

    // Only for text messages; any other body type fails the cast.
    private static String text(EMMessage message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    /**
     * The list's row at a position, scrolled into view as a user scrolls to it, after the layout pass of the screen's
     * next frame: at the list's own place once the screen has laid it out (what else waits on the main thread waits on).
     */
    static View row(RecyclerView list, int position) {
        // Scrolls the row into the list's range first, as a user would scroll to it.
        list.scrollToPosition(position);
        // A width of zero means the list has not been laid out yet, so 20 ms of main-looper time
        // let the screen's next frame run.
        if (list.getWidth() == 0) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        } else {
            // A laid-out list is measured and laid out again at its current size, so the scrolled
            // row is bound without waiting for a frame.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // The holder exists only if the layout above bound the row at that position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
