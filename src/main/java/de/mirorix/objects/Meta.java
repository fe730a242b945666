/*
 * Groups an object's metadata, namely dates, author data, source and workflow, with getters that
 * tolerate missing parts.
 */
package de.mirorix.objects;

public class Meta {
  Date date;
  String author;
  int createdBy;
  Author authorFull;
  Source source;
  Workflow workflow;
  
  public class Date {
    String created;
    String lastModified;
    String validFrom;
    String validTo;
    
    public String getCreated() {
      return created;
    }

    public String getLastModified() {
      return lastModified;
    }

    public String getValidFrom() {
      return validFrom;
    }

    public String getValidTo() {
      return validTo;
    }
  }

  public Source getSource() {
    return source;
  }
  
  public int getAuthorId() {
    return createdBy;
  }

  public String getAuthor() {
    // Prefers a non-empty author string, then the full author's name, else null. Example: an
    // author of "" with a full author whose name is set yields that name.
    return author != null && !author.equals("") ? author : authorFull != null ? authorFull.getName() : (null);
  }

  public Date getDate() {
    return date;
  }
  
  public Author getAuthorFull() {
    return authorFull;
  }

  public String getWorkflowState() {
    // Null when no workflow is present, so callers need not check the nested object.
    return workflow != null ? workflow.getState() : (null);
  }

  public class Author {
    String profileImageId;
    String name;

    public String getProfileImageId() {
      return profileImageId;
    }

    public String getName() {
      return name;
    }
  }

  public class Workflow {
    String state;

    public String getState() {
      return state;
    }
  }
}
