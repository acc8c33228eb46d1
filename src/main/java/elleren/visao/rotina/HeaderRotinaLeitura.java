/*
 * Value object for one header of a reading routine, holding order, id, name, configuration field
 * id, type and the routine item. Equality and hashing use only id, so two headers with the same id
 * count as one in sets and map keys even when their other fields differ.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.RotinaItem;

public class HeaderRotinaLeitura {

  private float ordem;
  private long id;
  private String nome;
  private long campo_configuracao_id;
  private String tipo;
  private RotinaItem rotina_item;

  public HeaderRotinaLeitura(float ordem, long id, String nome,
          long campo_configuracao_id, RotinaItem rotina_item, String tipo) {
    this.ordem = ordem;
    this.id = id;
    this.nome = nome;
    this.campo_configuracao_id = campo_configuracao_id;
    this.rotina_item = rotina_item;
    this.tipo = tipo;
  }

  /**
   * Returns false for null or non-header arguments: a failed cast or a null dereference throws,
   * and the exception is caught.
   */
  @Override
  public boolean equals(Object o) {
    try {
      HeaderRotinaLeitura tmp = (HeaderRotinaLeitura) o;
      return tmp.getId() == this.getId();
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Folds the 64-bit id into an int the same way Long.hashCode does, keeping it consistent with
   * equals.
   */
  @Override
  public int hashCode() {
    return (int) (id ^ (id >>> 32));
  }

  public float getOrdem() {
    return ordem;
  }

  public long getId() {
    return id;
  }

  public String getNome() {
    return nome;
  }

  public long getCampo_configuracao_id() {
    return campo_configuracao_id;
  }

  public void setCampo_configuracao_id(long campo_configuracao_id) {
    this.campo_configuracao_id = campo_configuracao_id;
  }

  public String getTipo() {
    return tipo;
  }

  public void setTipo(String tipo) {
    this.tipo = tipo;
  }
}
