/*
 * Stores a list of SMS records as a text file, one record per line as produced by SMS.toString,
 * and reads such a file back into SMS objects. saveSMSes writes the lines. getSMSes reads lines,
 * rejoins those that a line break in a body split apart, and hands each joined record to
 * stringToSMS, which splits on "|" and maps the fields by the INDEX constants. When the file
 * cannot be created or opened, the methods return false or CollectionHelper.getNullArrayList().
 */
package com.pelneren.smartcity.cloud;

import android.text.TextUtils;

import com.pelneren.io.FileHelper;
import com.pelneren.util.CollectionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/**
 * 定义短信的存储格式，提供存储和读取功能 短信保存时存在以字符为分隔符的txt文件中
 */
public class SMSProtocol {

    /**
     * These are the field positions when the body holds no "|"; stringToSMS shifts the four
     * positions after the body by the number of extra fields.
     */
    static final private int INDEX_ADDRESS = 0;
    static final private int INDEX_BODY = 1;
    static final private int INDEX_DATE = 2;
    static final private int INDEX_READ = 3;
    static final private int INDEX_SERVICE_CENTER = 4;
    static final private int INDEX_TYPE = 5;

    /**
     * 将短信列表以字符串的形式存入sd卡的特定目录下的特定文件中
     * @param smses
     */
    public static boolean saveSMSes(String path, String file,
            ArrayList<SMS> smses) {
        // Declared outside the try so the finally block can close the stream after a return or an
        // exception.
        PrintStream pr = null;
        try {
            // 利用文件管理器，创建指定目录下的指定文件
            File dest = FileHelper.createFile(path + "/" + file, true);

            // A null from FileHelper.createFile is reported as false and nothing is written.
            if (dest == null) {
                return false;
            }
            
            // 转换成字符串的形式写入相应文件
            pr = new PrintStream(dest);
            // 每条短信写成一行
            for (SMS sms : smses) {
                pr.println(sms);
            }
              
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (pr != null)
                pr.close();
        }
        return false;
    }

    /**
     * 将短信字符串转换成短信实体
     * @param line
     * @return
     */
    private static SMS stringToSMS(String line) {
        // The limit -1 keeps trailing empty fields, so a record ending in an empty type still
        // yields six fields instead of five.
        String[] infos = line.split("\\|", -1);
        SMS sms = null;
        // A line with fewer than six fields yields null, which getSMSes skips.
        if (infos.length >= 6) {
            // A "|" in the body splits it into more fields; they all belong to the body.
            int extra = infos.length - 6;
            sms = new SMS();
            sms.address = infos[INDEX_ADDRESS];
            // Example: "a|x|y|d|r|s|t" splits into seven fields, so extra is 1, the body joins
            // fields 1 to 2 into "x|y", and date comes from index 3.
            sms.body = TextUtils.join("|", Arrays.copyOfRange(infos, INDEX_BODY, INDEX_BODY + 1 + extra));
            sms.date = infos[INDEX_DATE + extra];
            sms.read = infos[INDEX_READ + extra];
            sms.service_center = infos[INDEX_SERVICE_CENTER + extra];
            sms.type = infos[INDEX_TYPE + extra];
        }
        return sms;
    }

    /**
     * 从sd卡的指定目录下读取短信字符串，转换成短信
     * 
     */
    public static ArrayList<SMS> getSMSes(String path, String file) {
        Scanner sc = null;
        try {
            File src = new File(path, file);
            // 判断该路径下是否存在文件
            if (!(src.isFile() && src.exists())) {
                // A missing path or a directory gets the same helper result as a failure to open
                // the file.
                return CollectionHelper.getNullArrayList();
            }

            ArrayList<SMS> smsList = new ArrayList<SMS>();
            // 从sd卡中以流的形式读进来
            sc = new Scanner(src);
            // 将字符串一行一行的读出，转换成短信实体加入短信队列
            while (sc.hasNextLine()) {
                String line = sc.nextLine();
                // A line break in the body splits a message over several lines, so its lines are
                // joined until all six fields are there.
                while (line.split("\\|", -1).length < 6 && sc.hasNextLine()) {
                    // Example: a body "hi\nthere" is first read as "a|hi", which has two fields,
                    // then joined with "there|d|r|s|t" to give six fields.
                    line += "\n" + sc.nextLine();
                }
                SMS sms = stringToSMS(line);
                // An unfinished last message is dropped silently.
                if (sms != null)
                    smsList.add(sms);
            }
            
            // The list may be empty when the file holds no complete record.
            return smsList;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (sc != null)
                sc.close();
        }
        return CollectionHelper.getNullArrayList();
    }

}
