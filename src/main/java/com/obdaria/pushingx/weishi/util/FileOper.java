/*
 * Static helpers around java.io.File for the app's private and external storage: building paths,
 * creating and deleting files and folders, listing entries by name suffix, copying an InputStream
 * into a file either fresh or appended, and reading a text file into one string. Callers pass
 * plain path strings, and each method wraps them in a new File per call, so the class keeps no
 * state. saveTofile decides whether to write and then hands off to writeTosd, which creates the
 * folder and the file before copying. The Filter class supplies the suffix test for the listing
 * methods.
 */
package com.obdaria.pushingx.weishi.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public  class FileOper{

	public FileOper() {
	}

	public static String  getDir(Context context){
		
		return context.getFilesDir().getAbsolutePath();	
	}

	public static String  getSDdir(){		
		return Environment.getExternalStorageDirectory().toString();	
	}	
	
	/**
	 * Returns 1 when the stream was written, 0 when the file exists and isover is false so nothing
	 * is touched, and -1 when writing failed. path is joined to filename with no separator, so it
	 * must end with one: "/sdcard/app/" + "a.jpg" gives "/sdcard/app/a.jpg". An empty path makes
	 * filename the whole path.
	 */
	public static int  saveTofile(String path,String filename,InputStream is,boolean isover){
		String filepath;
		if(path.equals("")){
			filepath=filename;
		}else{
			filepath=path+filename;
		}
		
		try {
			if(isover){
				if(isExists(filepath)){
					deletefile(filepath);	
				}			
			}else{
				if(isExists(filepath)){
					return 0;	
				}
			}
			// writeTosd reports failure as null rather than throwing, so the -1 below covers both
			// a null file and an exception from the existence checks or the delete.
			File file=writeTosd(path,filename,is);
			
			if(file!=null){
				return 1;	
			}			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return -1;		
	}
	
	
	/**
	 * Creates dirname and its missing parents, then copies the stream into dirname+filename in 4
	 * KB chunks until read returns -1. As in saveTofile, dirname must end with a separator. The
	 * input stream is read to its end but not closed here, so the caller keeps ownership of it,
	 * while the output stream is always closed in finally.
	 */
	public static File  writeTosd(String dirname,String filename,InputStream is){

		File file = null;	
		OutputStream os =null;

		
		try {

			createSDdirs(dirname);
			file=createSDfile(dirname+filename);
			os = new FileOutputStream(file);			
			byte[] buffer = new byte[4 * 1024];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
	}

			os.flush();

		}

		catch (Exception e) 

		{

			e.printStackTrace();
			// a file that was not written whole is not kept, and the failure is returned as null
			if (file != null)
				file.delete();
			file = null;

		} 

		finally 

		{

			if (os != null) 

			{

				try 

				{
					os.close();



				}

				catch (IOException e) 

				{

					e.printStackTrace();

				}

			}

		}


		return file;

	}  
	
	
	/**
	 * createNewFile leaves an existing file as it is and its boolean result is ignored, so this
	 * returns a File for the path whether or not it was just created.
	 */
	public static File  createSDfile(String filename) throws Exception{		
		File file = new File(filename);
		file.createNewFile();
		return file;	  
	}

	/**
	 * mkdir makes only the last folder and does nothing if a parent is missing, whereas
	 * createSDdirs below uses mkdirs to build the whole chain; neither reports whether a folder
	 * was made.
	 */
	public static File  createSDdir(String dirname) throws Exception{

		File dir = new File(dirname);  
		dir.mkdir();  
		return dir;

	}	
	
	public static File  createSDdirs(String dirname) throws Exception{
		
		File dir = new File(dirname);  
		dir.mkdirs();  
		return dir;
		
	}


	public static boolean   deletefile(String filename){
		File file=new File(filename);
		return file.delete();
	}
	

	/**
	 * Deletes only the direct entries of dirname without descending, so a non-empty subfolder
	 * cannot be removed and counts as a failure. Returns true when every deletion succeeded or
	 * when there was nothing to list, which includes a missing folder, since listFiles then
	 * returns null.
	 */
	public static boolean   deleteAllFile(String dirname){
		int fe=0;
		boolean allfile = false;
		
		File dir = new File(dirname);
		
		File[] files = dir.listFiles(); 
		
		 if(files==null||files.length==0){
			 allfile=true;
			 
		 }else{
			 
			 for(int i=0;i<files.length;i++){
				 if(!files[i].delete()){
						fe++;
				 }			
				
			 }		
			 
			 if(fe==0){
				 allfile=true;
			 }	 
		 }		 
		
		return allfile;
	
	}	
	

	public static void   deleteOnExit(String filename){
		File file=new File(filename);
		file.deleteOnExit();
	}	
	

	public static boolean  isExists(String filename){
		File file=new File(filename);
		return file.exists();
	}	
	
	

	public static boolean  isFile(String filename){
		File file=new File(filename);
		return file.isFile();
	}	
	

	public static boolean  isDirectory(String filename){
		File file=new File(filename);
		return file.isDirectory();
	}
	

	public static boolean  isHidden(String filename){
		File file=new File(filename);
		return file.isHidden();
	}	
	

	public static long length(String filename){
		File file=new File(filename);
		return file.length();
	}	


	/**
	 * An empty filetype lists every direct entry, files and folders alike; otherwise only names
	 * ending with filetype pass through Filter, so ".mp3" keeps "a.mp3" but not "a.mp3.bak".
	 */
	public static List<File> Filelist(String dirname,String filetype){
		List<File> table =new ArrayList<File>();
		File dir = new File(dirname);
		
		if(filetype.equals("")){
			if(dir.listFiles().length>0){
				for (File file:dir.listFiles()) {
					table.add(file);
				}
			}
		}else{
			if(dir.listFiles(new Filter(filetype)).length>0){
				for (File file:dir.listFiles(new Filter(filetype))) {
					table.add(file);
				}
			}			
		}	
		
		
		return table;
	}	
	
	public static List<File> Filelist(String dirname){
		List<File> table =new ArrayList<File>();
		File dir = new File(dirname);
		
			if(dir.listFiles().length>0){
				for (File file:dir.listFiles()) {
					table.add(file);
				}
			}
					
	
		return table;
	}	
	

	public static List<String> Filenamelist(String dirname,String filetype){
		List<String> table =new ArrayList<String>();
		File dir = new File(dirname);
		
		if(filetype.equals("")){
			if(dir.list().length>0){
				for (String filename:dir.list()) {
					table.add(filename);
				}
			}
		}else{
			if(dir.list(new Filter(filetype)).length>0){
				for (String filename:dir.list(new Filter(filetype))) {
					table.add(filename);
				}
			}			
		}	
		
		
		return table;
	}	
	
	public static List<String> Filenamelist(String dirname){
		List<String> table =new ArrayList<String>();
		File dir = new File(dirname);
		
			if(dir.list().length>0){
				for (String filename:dir.list()) {
					table.add(filename);
				}
			}
					
	
		return table;
	}	

	
	
	/**
	 * Walks the tree depth first: each child is added and then everything under it, so a folder
	 * always comes before its contents. The recursive call on a plain file returns an empty list
	 * because isDirectory is false.
	 */
	public static List<File> allFilelist(File dirname){
		List<File> table =new ArrayList<File>();
		List<File> allfile =new ArrayList<File>();
		File dir = dirname;
		if(dir.isDirectory()&&dir.listFiles().length>0){
			for (File file:dir.listFiles()) {
				table.add(file);
				allfile=allFilelist(file);
				for (File filei:allfile) {
					table.add(filei);																		
				}				
			}
		}	
							
		return table;
	}	
	
	
	
	/**
	 * Only names ending with filetype are kept at every depth, but folders are still descended
	 * into even when their own name does not match.
	 */
	public static List<File> allFilelist(File dirname,String filetype){
		List<File> table =new ArrayList<File>();
		List<File> allfile =new ArrayList<File>();
		File dir = dirname;
		if(dir.isDirectory()&&dir.listFiles().length>0){
			for (File file:dir.listFiles()) {
				if(file.getName().endsWith(filetype))
					table.add(file);
				
				allfile=allFilelist(file,filetype);
				for (File filei:allfile) {
					
					if(filei.getName().endsWith(filetype))
						table.add(filei);	
				}				
			}
		}	
							
		return table;
	}	
	
	
	/**
	 * Same walk as the single-suffix version, testing each suffix in filetype in turn against
	 * every name.
	 */
	public static List<File> allFilelist(File dirname,String[] filetype){
		List<File> table =new ArrayList<File>();
		List<File> allfile =new ArrayList<File>();
		File dir = dirname;
		if(dir.isDirectory()&&dir.listFiles().length>0){
			for (File file:dir.listFiles()) {
				
				for (int i = 0; i < filetype.length; i++) {
					if(file.getName().endsWith(filetype[i]))
						table.add(file);					
				}
				
				allfile=allFilelist(file,filetype);
				for (File filei:allfile) {
					
					for (int i = 0; i < filetype.length; i++) {
						if(filei.getName().endsWith(filetype[i]))
							table.add(filei);					
					}
				}				
			}
		}	
							
		return table;
	}	
	
	

	/**
	 * For each folder and each suffix, collects dirname[i] plus the name of every matching direct
	 * entry, so each dirname must end with a separator: "/sdcard/music/" with ".mp3" gives
	 * "/sdcard/music/a.mp3". Results are grouped by folder, then by suffix order.
	 */
	public static List<String> namePathlist(String[] dirname,String[] filetype){
		List<String> table =new ArrayList<String>();
		File dir =null;
		for (int i = 0; i < dirname.length; i++) {
			dir=new File(dirname[i]);
			
			
			for (int j = 0; j < filetype.length; j++) {
				if(dir.listFiles(new Filter(filetype[j])).length>0){
					for (File file:dir.listFiles(new Filter(filetype[j]))) {
						table.add(dirname[i]+file.getName());
					}
				}				
			}
		
		}
	
		return table;
	}	

	
	
	/**
	 * Creates the file if it is missing so there is something to rename, then moves it to the name
	 * "to" inside the same parent folder, returning File.renameTo's result.
	 */
	public static boolean  renameTo(File file,String to) throws IOException{
		file.createNewFile();
		File tmpFile = new File(file.getParent() + "/"+to);
		return file.renameTo(tmpFile);
	}
	
	
	
	public static boolean  renameTo(String inpath,String toname) throws Exception{
		File file =createSDfile(inpath);		
		file.createNewFile();
		File tmpFile = new File(file.getParent() + "/"+toname);
		return file.renameTo(tmpFile);
	}
	
	

	/**
	 * Unlike saveTofile, this joins with "/", so dirname needs no trailing separator: ("music",
	 * "a.mp3") gives "music/a.mp3". An empty dirname uses filename alone.
	 */
	public static File  getFile(String dirname,String filename){

		File file;
		if(dirname.equals("")){
			file=new File(filename); 	
		}else{  
			file=new File(dirname+"/"+filename); 
		}		
			
		
		return file;
			
	}	
	
	
	

	/**
	 * Appends the whole stream to the end of the file, creating the folder and the file first when
	 * they are absent. Returns the file, or null on any failure; bytes written before a failure
	 * stay in the file.
	 */
	public static File appendwrite(String dirname,String filename,InputStream is){

		File file =getFile(dirname,filename); 	
		RandomAccessFile rf=null; 	 

		try { 
			if(!file.exists()){
				if(dirname.equals("")){
					file=createSDfile(filename); 	
				}else{ 
					createSDdirs(dirname); 
					file=createSDfile(dirname+"/"+filename);    
				}				
  			}			
			rf = new RandomAccessFile(file,"rw");  

			// append at the end of the existing content
			long size=rf.length();    
			rf.seek(size);    
			System.out.println(file.getName()+"=name ; size="+size);   
			byte[] buffer = new byte[4 * 1024];			   
			int count = 0;		   
			while ((count = is.read(buffer)) != -1) {		   
				rf.write(buffer, 0, count);				   
			}	   
		}catch (Exception e){  
			e.printStackTrace();
			file = null;
		}finally{
			if(rf!=null){
				try {
					rf.close();
				} catch (IOException e) {
					e.printStackTrace();
					
				}
			}			
		}
		return file;  		
	}	
	
	
	

	/**
	 * Decodes the file with the named charset and joins its lines, each followed by "\n", so a
	 * file holding lines a and b gives "a\nb\n". Any failure, such as a missing file or an unknown
	 * charset, returns an empty string rather than null.
	 */
	public static String readTxtFile(String filepath,String CHARSET) {   
		StringBuffer sbf =null;   
		BufferedReader br=null; 
		String str=null;
		try {   

		    sbf= new StringBuffer();   
			br=new BufferedReader(new InputStreamReader(new FileInputStream(filepath),CHARSET));  
			
	        while(br.ready()){   
	          
	        	sbf.append(br.readLine()+"\n");               
	        
	        }           
	        	
	        	str=sbf.toString();
	        
	        	
	          
	    } catch (Exception e) {   
	    	   e.printStackTrace();   
	    	   str="";   
	    }finally{   
	       if(br!=null){
	           try {    
	    	 
	               br.close();  
	           } catch (IOException e) {   
	               e.printStackTrace(); 
	           }   
	       }
	    }   
		
		return str;   
	}   

	
	/**
	 * FilenameFilter that accepts names ending with the given suffix, compared case-sensitively;
	 * an empty suffix accepts every name.
	 */
	public static class Filter implements FilenameFilter {  
		 private String suffix="";		 
	
		    public Filter(String Suffix) {     	        	  	        	
		    	this.suffix=Suffix;	                           
		    }     
		  
		    @Override
		    public boolean accept(File f, String str) {  	       
		        return str.endsWith(this.suffix);   
		    }     
		} 
	
	 /**
	  * Returns null when the path has no parent part, as for a bare file name.
	  */
	 public static File getParentFile(String filepath) { 
		 File  file =new File(filepath);
		 return file.getParentFile();
		 
	 }
	 
	 public static File getFile(String filepath) { 
		 File  file =new File(filepath);
		 return file;
		 
	 }
	 

}
