/*
 * Holds one process-wide base directory and does whole-file byte reads, writes and recursive
 * deletes on caller-supplied paths. init must run once with a Context before getInstance, which
 * otherwise throws. The directory is fixed at that first init. Writing replaces an existing file
 * by opening it, deleting it, then creating and writing a fresh one.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FileTools
{
private static FileTools instance;
private static String cacheDir;
private static boolean initialized=false;
private FileTools()
{
}

public static final void init(Context context)
{
	// Later calls are ignored, so a null context throws only on the first call.
	if (initialized==false)
	{
		if (context==null) throw new IllegalArgumentException("FileTools  Ini()  context==null  ");
		// When external storage is mounted, its root becomes the directory; otherwise the app's
		// private cache directory is used.
		boolean externalStorage=Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (externalStorage==true)
		{
			cacheDir=Environment.getExternalStorageDirectory().getAbsolutePath();
			
		}
		else 
		{
			cacheDir=context.getCacheDir().getAbsolutePath();	
		}
		initialized=true;
	}
}



//删除文件并返回 , 如果该文件不存在 返回true
 private boolean deleteFile(File file) {
 // Opening the stream truncates the file before delete runs. The result is true whenever the
 // stream opened, whatever delete returns, and false when opening failed.
 FileOutputStream fos=null;
boolean deleted=false;
    try
    {
    	fos=new FileOutputStream(file);
    	deleted=true;
    	file.delete();
    } 
    catch (FileNotFoundException e) {deleted=false; e.printStackTrace();}
    finally
    {
    	if (fos!=null) 
    	{try{fos.close();}catch (IOException e){}}
    }
   return deleted;   
 }


 
 private byte[] readAll(InputStream in) throws IOException {
 // Copies the stream in reads of up to 4096 bytes into a growing buffer until read returns -1, and
 // closes the stream even if a read throws.
 final 	ByteArrayBuffer bytes = new ByteArrayBuffer(4096);
 	byte[] buffer = new byte[4096];
 	int len = 0;
 	try
 	{
	 	while ((len = in.read(buffer)) != -1) {
	 			bytes.append(buffer, 0, len);	//ary,off,len
	 	}
 	} 
 	finally {in.close();}
 	
 	return bytes.toByteArray();
 }

 public static FileTools getInstance()
 {
	 // Throws IllegalArgumentException when init has not yet run.
	 if (initialized==false) throw new IllegalArgumentException("FileTools  GetInstance 没有初始化");
	 if (instance==null) {instance=new FileTools();}
	 return instance;
}
 
 
public final String getDir() {return cacheDir;}


public boolean writeBytes(String dest,byte[] bytes)
{
	 // Returns false for null arguments, for a path with no parent, and when an existing file
	 // could not be opened for removal. Missing parent directories are created first.
	 if (dest==null||bytes==null)return false;
		boolean done = false;
		File cache = new File(dest);
		File dir=cache.getParentFile();
		if (dir==null) return false;
		if (dir.exists() == false) 
		{dir.mkdirs();}
    	FileOutputStream fos = null;
	  if (!cache.exists() || deleteFile(cache) == true)
	  {
	    try
	    {
	      cache.createNewFile();
		    fos = new FileOutputStream(cache);
			  fos.write(bytes);
			  fos.flush();
	      done = true;
	      }
	    catch (IOException e) {return false;}
	    finally {if (fos != null) {try {fos.close();} catch (IOException e){}}}
	  }
	  return done;
}

public byte[] readBytes(String dest)
{
	if (dest==null) return null;
	File file = new File(dest);
	if (!file.exists()) return null;
	FileInputStream fis = null;
	try
	{
		fis = new FileInputStream(file);
		return readAll(fis);
	}									
	catch (Exception e){return null;}
	finally {if (fis != null) {try {fis.close();} catch (Exception e) {}}}
}

public boolean deleteRecursive(String filepath)
{
	if (filepath==null) return false;
	File file=new File(filepath);
	// A missing path counts as already deleted. Directories are emptied depth-first before being
	// removed, and the result is true whatever the individual deletes return.
	if (!file.exists()) return true;
	if (file.isDirectory()==false)
	{
		file.delete();
	}
	else
	{
    	String names[]=file.list();
    	 for(int i=0;i<names.length;i++)
    	 {
    	   deleteRecursive(filepath+File.separator+names[i]);//循环删除
    	 }
    	 file.delete();
		
	}

return true;
}

}
