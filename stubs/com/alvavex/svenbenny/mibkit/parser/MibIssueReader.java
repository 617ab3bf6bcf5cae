// Stand-in for the maker's issue library (mibkit): reads an unpacked issue's issue.xml:
// <issue title="..."><vertical id="..." title="..."><block id="..." image="a.png">text</block>
// </vertical></issue>, the image being optional and a file in the issue's folder.
package com.alvavex.svenbenny.mibkit.parser;

import android.content.res.Resources;

import com.alvavex.svenbenny.mibkit.model.MIBIssue;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class MibIssueReader {
    private MibIssueReader() {
    }

    public static MIBIssue read(String directory, Resources resources) throws SAXException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(directory, "issue.xml")).getDocumentElement();
        } catch (IOException e) {
            throw new SAXException(e);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        MIBIssue issue = new MIBIssue();
        issue.directory = directory;
        issue.title = root.getAttribute("title");
        NodeList verticals = root.getElementsByTagName("vertical");
        for (int i = 0; i < verticals.getLength(); i++) {
            Element v = (Element) verticals.item(i);
            MIBIssue.Vertical vertical = new MIBIssue.Vertical();
            vertical.id = v.getAttribute("id");
            vertical.title = v.getAttribute("title");
            NodeList blocks = v.getElementsByTagName("block");
            for (int j = 0; j < blocks.getLength(); j++) {
                Element b = (Element) blocks.item(j);
                MIBIssue.Block block = new MIBIssue.Block();
                block.id = b.getAttribute("id");
                block.text = b.getTextContent().trim();
                block.image = b.hasAttribute("image") ? b.getAttribute("image") : null;
                vertical.blocks.add(block);
            }
            issue.verticals.add(vertical);
        }
        return issue;
    }
}
