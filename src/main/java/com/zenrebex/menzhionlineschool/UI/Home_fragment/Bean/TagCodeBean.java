package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

/**
 * A course package's choices: its tag codes (the options a buyer picks) and the course a choice leads to.
 */
public class TagCodeBean {
    public static class ObjectBean {
        /** One option of the package. */
        public static class TagCodesBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /** The course a chosen option leads to. */
        public static class CourseBean {
            private String id;
            private String showName;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getShowName() {
                return showName;
            }

            public void setShowName(String showName) {
                this.showName = showName;
            }
        }
    }
}
