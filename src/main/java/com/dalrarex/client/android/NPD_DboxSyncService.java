package com.dalrarex.client.android;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

/**
 * Runs one cloud sync command per intent, chosen by the command extra: download database, upload
 * database or upload a note. Results arrive in onSyncFinished.
 */
public class NPD_DboxSyncService extends IntentService implements DropboxSessionSource
{
    public DropboxHelper dropboxSession = null;
    CloudSyncTask syncTask;
    Note pendingFile = null;
    public NoteManager fileManager = new NoteManager();
    
    public NPD_DboxSyncService()
    {
        super("NPD_DboxSyncService");
        this.dropboxSession = null;
    }

    /**
     * The helper is created once and reused. If construction throws, no session is opened.
     */
    private void openSession(String accessToken, String accessTokenSecret)
    {
        try
        {
            if(this.dropboxSession == null)
            {
                this.dropboxSession = new DropboxHelper();
            }
        }
        catch(Exception e)
        {                
        }
        if(this.dropboxSession != null)
        {
            this.dropboxSession.openSession(accessToken, accessTokenSecret);
        }
    }

    @Override
    public final DropboxAPI<AndroidAuthSession> getSession()
    {
        return(this.dropboxSession.getSession());
    }
    
    @Override
    public final void onSyncFinished(SyncRequest account)
    {
        // A successful download is broadcast with the same command. The service is not stopped
        // on this path.
        if(account.command.equals(CloudSyncTask.downloadDatabase))
        {
            if(account.succeeded)
            {
                String mFileName = CloudSyncTask.downloadDatabase;
                Intent syncBroadcast = new Intent("com.dalrarex.client.android.service.receiver");
                syncBroadcast.putExtra("com.dalrarex.client.android.service.command", mFileName);
                sendBroadcast(syncBroadcast);
            }
        }
        else if(account.command.equals(CloudSyncTask.uploadDatabase))
        {
            // Upload database stops the service whether or not the upload succeeded.
            this.stopSelf();
        }
        else if(account.command.equals(CloudSyncTask.uploadNotes))
        {
            // The note is rebuilt and saved locally only on success. The manager is closed and
            // the service stopped in either case.
            if(this.pendingFile != null && account.succeeded)
            {
                this.pendingFile.rebuildEvent();
                this.fileManager.updateNote(this, this.pendingFile.title, this.pendingFile, false, false);
            }
            this.fileManager.close();
            this.stopSelf();
        }
    }
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras;
        try  
        {
            extras = intent.getExtras();
            // Intents without extras are ignored. Any exception below, including a missing
            // command, is swallowed: the note manager is closed and the intent ends silently.
            if(extras != null)
            {
                String mFileName = extras.getString("com.dalrarex.client.android.service.command");
                if(mFileName.equals(CloudSyncTask.downloadDatabase))
                {
                    String accessToken = extras.getString("com.dalrarex.client.android.service.key");
                    String accessTokenSecret = extras.getString("com.dalrarex.client.android.service.secret");
                    this.openSession(accessToken, accessTokenSecret);
                    this.syncTask = new CloudSyncTask(this, this, "");
                    this.syncTask.execute(new SyncRequest(CloudSyncTask.downloadDatabase, NPD_HomeEditor.ANSWER_NO, null));
                }
                else if(mFileName.equals(CloudSyncTask.uploadDatabase))
                {
                    String accessToken = extras.getString("com.dalrarex.client.android.service.key");
                    String accessTokenSecret = extras.getString("com.dalrarex.client.android.service.secret");
                    this.openSession(accessToken, accessTokenSecret);
                    this.syncTask = new CloudSyncTask(this, this, "");
                    this.syncTask.execute(new SyncRequest(CloudSyncTask.uploadDatabase, NPD_HomeEditor.ANSWER_NO, null));
                }
                else if(mFileName.equals(CloudSyncTask.uploadNotes))
                {
                    // Notes must be loaded before findNote can locate the file by name.
                    this.fileManager.loadNotesFor(this, NoteManager.MODE_LIST, false);
                    String fileName = extras.getString("com.dalrarex.client.android.service.filename");
                    String accessToken = extras.getString("com.dalrarex.client.android.service.key");
                    String accessTokenSecret = extras.getString("com.dalrarex.client.android.service.secret");
                    this.openSession(accessToken, accessTokenSecret);
                    this.pendingFile = this.fileManager.findNote(fileName);
                    // The note's event is parsed before upload, and onSyncFinished calls rebuildEvent
                    // before saving it back.
                    this.pendingFile.parseEvent();
                    this.syncTask = new CloudSyncTask(this, this, "");
                    this.syncTask.execute(new SyncRequest(CloudSyncTask.uploadNotes, NPD_HomeEditor.ANSWER_NO, this.pendingFile));
                }
            }
        }
        catch(Exception e)
        {
            this.fileManager.close();
        }
    }
}
