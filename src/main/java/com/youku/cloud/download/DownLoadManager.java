/*
 * Keeps the process-wide list of video downloads. Each entry is an InnerDownInfo held in three
 * collections at once: a persisted list, a map keyed by vid, and the DownInfo list handed to
 * clients. Add, delete and restore update all three together, and changes are written through
 * ObjectStore under the key downinfo. Start, stop and retry look an entry up by vid, drive its
 * M3u8DownloadTask, and set the entry's operating flag, which makes a repeat call return false
 * until the flag is cleared. Task events go to one shared ManagerTaskListener.
 */
package com.youku.cloud.download;

import android.text.TextUtils;

import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.ValidateUtil;
import com.youku.download.BaseDownLoader;
import com.youku.download.DownInfo;
import com.youku.download.DownLoadTask;
import com.youku.download.DownLoaderListener;
import com.youku.download.InnerDownInfo;
import com.youku.download.InnerDownItem;
import com.youku.download.ObjectStore;
import com.youku.download.TaskStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownLoadManager extends BaseDownLoader
{
  /**
   * Built when the class loads, so stored downloads are restored then if AppContext is set;
   * without it the lists start empty.
   */
  private static DownLoadManager instance = new DownLoadManager();
  /**
   * May be null; deleteDownLoad checks it before calling onDelete.
   */
  DownLoaderListener listener;
  /**
   * Lazily defaulted by getSaveAbsolutePath. Entry folders are derived from it when an entry is
   * added, so changing it later does not move existing entries.
   */
  private String saveAbsolutePath;
  private HashMap<String, InnerDownInfo> infosByVid = new HashMap();
  /**
   * Not read in this class; it is package-visible and set through setStartWhenPrepared.
   */
  boolean startWhenPrepared = true;
  /**
   * One listener instance is shared by every task and is built with this manager, so task events
   * can reach it.
   */
  private TaskStateListener taskListener = new ManagerTaskListener(this);
  /**
   * innerInfos is what gets persisted, while downInfos is what getDownInfos returns; both hold the
   * same objects.
   */
  private List<InnerDownInfo> innerInfos = new ArrayList();
  private List<DownInfo> downInfos = new ArrayList();

  private DownLoadManager()
  {
    restoreInfos();
  }

  private InnerDownInfo findInnerInfo(String paramString)
  {
    if (this.infosByVid.containsKey(paramString))
    {
      return (InnerDownInfo)this.infosByVid.get(paramString);
    }
    return null;
  }

  /**
   * Writes the whole innerInfos list on each change. With no context set, the change stays in
   * memory only.
   */
  final void saveInfos()
  {
    if (AppContext.getContext() != null)
      ObjectStore.saveObject(this.innerInfos, "downinfo", AppContext.getContext());
  }

  /**
   * Deletes depth first, removing children before their directory because a non-empty directory
   * cannot be removed. The results of delete are not checked.
   */
  private void deleteRecursive(File paramFile)
  {
    if (paramFile.isFile())
    {
      paramFile.delete();
    }
    else if (paramFile.isDirectory())
    {
      File[] arrayOfFile = paramFile.listFiles();
      if ((arrayOfFile != null) && (arrayOfFile.length != 0))
      {
        for (File child : arrayOfFile)
        {
          deleteRecursive(child);
        }
        paramFile.delete();
      }
      else
      {
        paramFile.delete();
      }
    }
  }

  /**
   * Rebuilds all three collections from storage. Each unfinished entry gets isstop set and a fresh
   * M3u8DownloadTask wired to the shared listener, while finished entries are added without a new
   * task. Returns true whenever a context existed, even when the store is empty.
   */
  private boolean restoreInfos()
  {
    int i = 0;
    boolean bool = false;
    if (AppContext.getContext() != null)
    {
      this.innerInfos = ((List)ObjectStore.readObject("downinfo", AppContext.getContext()));
      // A null read starts an empty list, so later add calls never see null.
      if (this.innerInfos == null)
        this.innerInfos = new ArrayList();
      this.downInfos = new ArrayList();
      this.infosByVid = new HashMap();
      List<InnerDownInfo> list = this.innerInfos;
      int j = list.size();
      while (true)
      {
        if (i >= j)
        {
          bool = true;
          break;
        }
        InnerDownInfo item = (InnerDownInfo)list.get(i);
        if (!item.isDone())
        {
          item.setIsstop(true);
          DownLoadTask downLoadTask = new M3u8DownloadTask();
          downLoadTask.setDownInfo(item);
          downLoadTask.setTaskListener(this.taskListener);
          item.setDownLoadTask(downLoadTask);
        }
        this.downInfos.add(item);
        // If storage holds duplicate vids, the later entry wins in the map while both stay in the
        // lists.
        this.infosByVid.put(item.getVid(), item);
        i++;
      }
    }
    return bool;
  }

  public static DownLoadManager getInstance()
  {
    return instance;
  }

  @Override
  public boolean addNewTask(String vid, String password, String title, int paramInt)
  {
    boolean bool = false;
    if (!ValidateUtil.isValid(getDownInfoByVid(vid)))
    {
      DownLoadTask downLoadTask = new M3u8DownloadTask();
      InnerDownInfo info = new InnerDownInfo();
      info.setVid(vid);
      info.setPassword(password);
      info.setVideoQuality(paramInt);
      info.setName(title);
      info.setFileAbsPath(getSaveAbsolutePath() + vid + File.separator);
      info.setM3u8Path(getSaveAbsolutePath() + vid + File.separator + "play.m3u8");
      info.setDone(false);
      info.setDownLoadTask(downLoadTask);
      downLoadTask.setDownInfo(info);
      downLoadTask.prepare();
      downLoadTask.setTaskListener(this.taskListener);
      this.innerInfos.add(info);
      this.infosByVid.put(vid, info);
      this.downInfos.add(info);
      saveInfos();
      bool = true;
    }
    return bool;
  }

  @Override
  public boolean deleteDownLoad(String vid)
  {
    // Stops a running task, raises hasdownByte to the size found on disk, deletes the folder, then
    // removes the entry from all three collections, saves and notifies. Returns false when no
    // valid entry exists for the vid.
    DownInfo downInfo = getDownInfoByVid(vid);
    // This reads the same map as the line above, so innerInfo is the same object as downInfo and
    // is non-null whenever downInfo is valid.
    InnerDownInfo innerInfo = findInnerInfo(vid);
    boolean bool;
    if (ValidateUtil.isValid(downInfo))
    {
      DownLoadTask downLoadTask = downInfo.getDownLoadTask();
      // The task is stopped only when it is running.
      if ((ValidateUtil.isValid(downLoadTask)) && (!downLoadTask.isStopped()))
      {
        downLoadTask.stop();
      }
      // Sums the sizes of the segment files that exist, e.g. files of 300 and 200 bytes give 500.
      // The total only ever raises hasdownByte, never lowers it.
      long totalSize = 0L;
      if (ValidateUtil.isValid(innerInfo.getDownLoadItems()))
      {
        for (InnerDownItem item : innerInfo.getDownLoadItems())
        {
          if (ValidateUtil.isValid(item.getFileName()))
          {
            File localFile = new File(item.getFileName());
            if (localFile.exists())
            {
              totalSize = totalSize + localFile.length();
            }
          }
        }
      }
      if (totalSize > innerInfo.getHasdownByte())
      {
        innerInfo.setHasdownByte(totalSize);
      }
      try
      {
        // Deletion errors are swallowed so the entry is still removed from memory and from
        // storage.
        deleteRecursive(new File(downInfo.getFileAbsPath()));
      }
      catch (Exception localException2)
      {
        // 删除文件失败时忽略
      }
      this.infosByVid.remove(vid);
      this.downInfos.remove(downInfo);
      this.innerInfos.remove(innerInfo);
      saveInfos();
      if (this.listener != null)
        this.listener.onDelete(vid);
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  @Override
  public DownInfo getDownInfoByVid(String vid)
  {
    if (this.infosByVid.containsKey(vid))
    {
      return (DownInfo)this.infosByVid.get(vid);
    }
    return null;
  }

  @Override
  public List<DownInfo> getDownInfos()
  {
    return this.downInfos;
  }

  @Override
  public String getSaveAbsolutePath()
  {
    // Defaults to the app files directory plus cloud/ and creates it. This needs AppContext to be
    // set at the first call, because its context is dereferenced.
    if (TextUtils.isEmpty(this.saveAbsolutePath))
    {
      this.saveAbsolutePath = (AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "cloud" + File.separator);
      File localFile = new File(this.saveAbsolutePath);
      if (!localFile.exists())
      {
        localFile.mkdirs();
      }
    }
    return this.saveAbsolutePath;
  }

  @Override
  public boolean retryDownLoad(String vid)
  {
    boolean bool = false;
    DownInfo downInfo = getDownInfoByVid(vid);
    if (ValidateUtil.isValid(downInfo))
    {
      DownLoadTask downLoadTask = downInfo.getDownLoadTask();
      // Retry requires a stopped task with retry enabled and no operation in progress.
      if ((ValidateUtil.isValid(downLoadTask)) && (downLoadTask.isStopped()) && (downLoadTask.isRetryEnabled()))
      {
        if (!downInfo.isOperating())
        {
          downInfo.setOperating(true);
          downLoadTask.retry();
          bool = true;
        }
      }
    }
    return bool;
  }

  @Override
  public void setDownLoaderListener(DownLoaderListener paramDownLoaderListener)
  {
    this.listener = paramDownLoaderListener;
  }

  @Override
  public void setSaveAbsolutePath(String paramString)
  {
    // Stores the path as given. Vid folders are appended by plain concatenation, so a path without
    // a trailing separator, such as /sd/dl with abc, gives /sd/dlabc/.
    this.saveAbsolutePath = paramString;
    File localFile = new File(this.saveAbsolutePath);
    if (!localFile.exists())
    {
      localFile.mkdirs();
    }
  }

  @Override
  public void setStartWhenPrepared(boolean paramBoolean)
  {
    this.startWhenPrepared = paramBoolean;
  }

  @Override
  public boolean startDownLoad(String vid)
  {
    boolean bool = false;
    DownInfo downInfo = getDownInfoByVid(vid);
    if (ValidateUtil.isValid(downInfo))
    {
      DownLoadTask downTask = downInfo.getDownLoadTask();
      // Starts only from a stopped task that is not already operating. The operating flag then
      // stays set until it is cleared outside this method.
      if ((ValidateUtil.isValid(downTask)) && (downTask.isStopped()) && (!downInfo.isOperating()))
      {
        downInfo.setOperating(true);
        downTask.start();
        bool = true;
      }
    }
    return bool;
  }

  @Override
  public boolean stopDownLoad(String vid)
  {
    boolean bool = false;
    DownInfo downInfo = getDownInfoByVid(vid);
    if (ValidateUtil.isValid(downInfo))
    {
      DownLoadTask downLoadTask = downInfo.getDownLoadTask();
      // The mirror of start: it acts only on a running task with no operation in progress.
      if ((ValidateUtil.isValid(downLoadTask)) && (!downLoadTask.isStopped()) && (!downInfo.isOperating()))
      {
        downInfo.setOperating(true);
        downLoadTask.stop();
        bool = true;
      }
    }
    return bool;
  }
}
