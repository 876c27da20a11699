/*
 * Holds one page of articles as a list of ContentBean, each with a nested AuthorBean that holds
 * only a nickname, and every field has a plain getter and setter. No field has an initial value.
 * On a fresh instance, content, the author and the strings are null and the numbers are 0.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean;

import java.util.List;

/**
 * A page of articles as the search service lists them.
 */
public class ArticleBean {
    /**
     * Null rather than empty until set, so iterating it needs a null check.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * An article: its title, author, creation time (ms), images (comma-separated paths), read count,
     * and how it opens (constructionType 1 rich text, 2 the page at link).
     */
    public static class ContentBean {
        private String id;
        private String title;
        private AuthorBean author;
        /**
         * A long, so millisecond values beyond the int range fit.
         */
        private long createTime;
        private String images;
        private int readCount;
        private int constructionType;
        private String link;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public void setAuthor(AuthorBean author) {
            this.author = author;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public int getConstructionType() {
            return constructionType;
        }

        public void setConstructionType(int constructionType) {
            this.constructionType = constructionType;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * An unset author leaves getAuthor() returning null rather than an empty AuthorBean.
         */
        public static class AuthorBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
