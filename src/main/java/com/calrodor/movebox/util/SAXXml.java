/*
 * Reads map.xml from the classpath root with a DOM parser and returns the grid of the first array
 * element whose big_barriers and small_barriers attributes equal the arguments. The grid is filled
 * row by row from that element's date values. The step attribute of each array node visited is
 * left in the static step field, for callers to read after the call.
 */
package com.calrodor.movebox.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SAXXml {
    /**
     * Shared across calls; it holds the step of the matched array, or of the last array scanned
     * when none matches.
     */
    public static String step = null;
    public static int[][] parseXml(String bigBarriers,String smallBarriers) {
        int[][] mapView = null;
        InputStream in = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();//1、DocumentBuilderFactory
            DocumentBuilder builder = factory.newDocumentBuilder();// /2、DocumentBuilder
            in = SAXXml.class.getResourceAsStream("/map.xml");
            Document doc = builder.parse(in);
            // 获取根节点
            Element element = doc.getDocumentElement();
            String big_barriers = null,small_barriers = null;
            NodeList array_nodeList = element.getElementsByTagName("array");// 取得所有的下级节点，传入的是字段名
            for(int i=0;i<array_nodeList.getLength();i++){
                // A new grid is made for each array scanned, so when nothing matches the result is
                // the zero-filled grid of the last array.
                mapView = new int[GameConstants.yBoxCount][GameConstants.xBoxCount];
                // 吧每个array结点作为一个Element放入到Element中
                Element array_element = (Element) array_nodeList.item(i);
                // An array without attributes keeps the values read from the previous one.
                if (array_element.hasAttributes()) {
                    big_barriers = array_element.getAttribute("big_barriers");
                    small_barriers = array_element.getAttribute("small_barriers");
                    step = array_element.getAttribute("step");
                }
                if(big_barriers.equals(bigBarriers)&&small_barriers.equals(smallBarriers)){
                    // 取得array各个节点下的所有row
                    NodeList row_NodeList = array_element.getElementsByTagName("row");
                    for (int j = 0; j < row_NodeList.getLength(); j++) {
                        // 吧每个row结点作为一个Element放入到Element中
                        Element row_Element = (Element) row_NodeList.item(j);
                        // 取得 row 属性中的index

                        if (row_Element.hasAttributes()) {
                            row_Element.getAttribute("index");
                        }
                        // 取得各个row标签下的所有date
                        NodeList date_NodeList = row_Element.getElementsByTagName("date");
                        for (int k = 0; k < date_NodeList.getLength(); k++) {
                            // 吧每个date结点作为一个Element放入到Element中
                            Element date_Element = (Element) date_NodeList.item(k);
                            String date = date_Element.getFirstChild().getNodeValue();
                            // Row j and column k come from element order. A row past yBoxCount, a
                            // date past xBoxCount, or text that is not a number throws; the
                            // exception is caught below and the grid is left partly filled.
                            mapView[j][k] = Integer.valueOf(date);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when map.xml has no array elements or parsing fails before the first grid is made.
        return mapView;
    }
}
