package ceresonemodel.analise;

/** Faixa de interpretação (mínimo/máximo) de um campo, usada nos gráficos dos laudos. */
public interface NivelInterface {

    Long getCampoconfiguracao();

    String getMinimo();

    String getMaximo();
}
