/*
 * Turns the XML result of a rename request into a ResultData that holds a status code, a message
 * and one SpaceFile. startElement creates the ResultData on renameContentResult and a SpaceFile on
 * content, and marks it as a file or a directory from the child element seen. characters copies
 * each field from the text of the base class's current tag, and endElement stores the SpaceFile in
 * the result when content closes.
 */
package com.pelneren.smartcity.xml;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.util.StringHelper;
import com.pelneren.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 重命名文件或目录操作的结果解析
 */
public class NameUpdateParser extends XMLParser {

    public NameUpdateParser(InputStream is) {
        super(is);
    }

    /**
     * Null until renameContentResult opens; parse returns it unchanged, which is null after a
     * parse that never reached that element.
     */
    ResultData datas;
    SpaceFile spaceFile;
    

    @Override
    public Object parse() {
        try {
            parser.parse(is, this);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return datas;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("renameContentResult".equals(localName)) {
            datas = new ResultData();
            // Integer.parseInt throws NumberFormatException when code is missing or not numeric.
            // That exception is neither a SAXException nor an IOException, so the handlers in
            // parse let it pass.
            datas.setCode(Integer.parseInt(attributes.getValue("code")));
        } else if ("content".equals(localName)) {
            spaceFile = new SpaceFile();
        } else if ("file".equals(localName)) {
            // file and dir only set the directory flag on the SpaceFile that content created, so
            // they must appear inside content.
            spaceFile.setDectionary(false);
        } else if ("dir".equals(localName)) {
            spaceFile.setDectionary(true);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if ("message".equals(tag)) {
            datas.setMessage(text);
        } else if ("attributes".equals(tag)) {
            spaceFile.setAttributes(text);
        } else if ("id".equals(tag)) {
            spaceFile.setId(text);
        } else if ("name".equals(tag)) {
            spaceFile.setName(text);
        } else if ("size".equals(tag)) {
            // Like share, an empty or bad size defaults to 0.
            spaceFile.setSize(StringHelper.toInt(text, 0));
        } else if ("url".equals(tag)) {
            spaceFile.setUrl(text);
        } else if ("modified".equals(tag)) {
             spaceFile.setModifiedTime(text);
        }
         else if ("share".equals(tag)){              
             spaceFile.setShare(StringHelper.toInt(text, 0));
        
        }else if("type".equals(tag)){
            spaceFile.setType(text);
        }else if("created".equals(tag)){
             spaceFile.setCreatedTime(text);
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if ("content".equals(localName)) {
            // When there are several content elements, each close replaces the stored result, so
            // the last one is kept.
            datas.setResult(spaceFile);
        }
    }

}
