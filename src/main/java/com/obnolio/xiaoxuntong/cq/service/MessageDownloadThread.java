package com.obnolio.xiaoxuntong.cq.service;

import android.content.ContentValues;
import android.content.Intent;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads one message attachment over HTTP on this thread. For download types 2 and 4 it writes
 * the body to filePath, then stores the reached progress in message_table.
 */
class MessageDownloadThread extends Thread {
   
   final MessageService service;
   private String url;
   private String filePath;
   private int downloadType;
   private int keyIndex;
   private long messageId;

   public MessageDownloadThread(final MessageService service, final String filePath, final String url,
           final int downloadType, final long messageId, final int keyIndex) {
      super();
      this.service = service;
      this.url = url;
      this.filePath = filePath;
      this.downloadType = downloadType;
      this.messageId = messageId;
      this.keyIndex = keyIndex;
   }
    
   @Override
   public void run() {
      MessageItem item = service.messageManager.getMessage(messageId);
      int downloadTextProcess = 0;
      InputStream inStream = null;
      FileOutputStream output = null;
      try {
         HttpGet request = new HttpGet(url);
         HttpResponse response = new DefaultHttpClient().execute(request);
         // Progress is readSize * 100 / totalLength, where totalLength comes from the
         // Content-Length header. For example, 4096 of 8192 bytes read gives 50.
         Header lengthHeader = response.getFirstHeader("Content-Length");
         int totalLength = lengthHeader != null ? Integer.parseInt(lengthHeader.getValue()) : -1;
         if (response.getStatusLine().getStatusCode() == 200) {
            // 取得相应的信息
            inStream = response.getEntity().getContent();
            if (downloadType == 2 || downloadType == 4) {
               int readSize =0;
               File file = new File(filePath);
               Log.log("filename=" + filePath);
               file.createNewFile();
               // 创建写入流
               output = new FileOutputStream(file);
               if(downloadType == 2) {
                   // For type 2, the stream returned by BitmapUtils.writeMagic replaces output, so
                   // every later write and the close go through it.
                   output = (FileOutputStream) BitmapUtils.writeMagic(output);
               }
               
               final byte[] buffer = new byte[8192]; 
               int count;
               while ((count = inStream.read(buffer)) >= 0) {
                 Log.notice("XXT", "download" + downloadTextProcess);
                 output.write(buffer, 0, count);
                 readSize += count;
                 if (totalLength > 0) {
                    downloadTextProcess = readSize * 100 / totalLength;
                 }
               }
               if (totalLength < 0) {
                  downloadTextProcess = 100;
               }
               output.flush();
               output.close();
               service.setSessionState(messageId, 100);
               
            }
            inStream.close();
         }         
         
         
         // Stays 0 when the status is not 200 or the type is neither 2 nor 4.
         item.flags = downloadTextProcess;
         
         if (downloadType == 2) {
            // Type 2 also rewrites the tag through appendUnderscore and decodes the thumbnail from
            // that tag using keyIndex.
            item.tag = CqUtils.appendUnderscore(item.tag);
            item.thumbnail = BitmapUtils.decodeBitmap(item.tag, keyIndex);
         }
         
         
         
         Intent intent = new Intent();
         // 放置一个动作
         intent.setAction(service.broadcastAction);
         // Receivers of broadcastAction get "msg" = 2 once this download step has finished.
         intent.putExtra("msg", 2);
         service.sendBroadcast(intent);
         
         
      } catch (Exception e1) {
         e1.printStackTrace();
         
      } finally {
         // 根据 id 来修改
         // 修改数据库
         ContentValues contentValues = new ContentValues();
         contentValues.put("message_download_progress", downloadTextProcess);
        
         // The row is matched by message id together with the current session's user id.
         String[] args = { "" + item.msgId,  UserDirectoryManager.getInstance().getSession().getUserId() + ""};
         service.database.update("message_table", contentValues, "message_id=? and userId=? ", args);
      }
   }
}
